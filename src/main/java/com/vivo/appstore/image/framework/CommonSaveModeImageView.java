package com.vivo.appstore.image.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that loads its image by url itself, so that it can load again when data-saving
 * mode ends. The loader tags it with the url it shows (R.id.SAVE_IMAGE_VIEW_WITH_URL).
 */
public abstract class CommonSaveModeImageView extends ImageView {

    public CommonSaveModeImageView(Context context) {
        super(context);
    }

    public CommonSaveModeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSaveModeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the first url, the later ones being fallbacks. */
    public abstract void loadImage(String... uris);

    /** Whether data-saving mode applies to this view: subclasses pass it to their ImageOptions. */
    protected boolean saveMode;

    public void setSaveMode(boolean saveMode) {
        this.saveMode = saveMode;
    }

    public boolean isSaveMode() {
        return saveMode;
    }
}
