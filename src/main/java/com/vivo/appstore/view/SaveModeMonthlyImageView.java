/*
 * Image view that loads its URLs through ImageLoader.displayImage with rounded corners and a fixed
 * placeholder and error image. One ImageOptions object is built on the first load and reused
 * afterwards. Every load refreshes its save mode, URLs and callback.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.appstore.image.framework.CommonSaveModeImageView;
import com.vivo.appstore.image.framework.ImageOptions;

import app.image.ImageLoader;
import app.image.api.LoadCallback;

public class SaveModeMonthlyImageView extends CommonSaveModeImageView {

    private ImageOptions imageOptions;

    /**
     * Copied into the options on each load, so a newly set listener takes effect from the next
     * load on.
     */
    private LoadCallback requestListener;

    public SaveModeMonthlyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SaveModeMonthlyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Told when a later loadImage succeeds or fails; each load hands it to the image loader. */
    public void setImageRequestListener(LoadCallback callback) {
        requestListener = callback;
    }

    @Override
    public void loadImage(String... uris) {
        if (uris == null) {
            return;
        }
        // Built lazily because the corner radius comes from resources. A null URI array returns
        // before this point, so nothing is built until a real load.
        if (imageOptions == null) {
            int radius = getResources().getDimensionPixelSize(2131165849);
            imageOptions = new ImageOptions.Builder2()
                    .setPlaceholder(2131231456)
                    .setErrorImage(2131231456)
                    .setCornerRadius(radius)
                    .build();
        }
        imageOptions.setSaveMode(saveMode);
        imageOptions.setUrls(uris);
        imageOptions.setCallback(requestListener);
        ImageLoader.getInstance().displayImage(getContext(), 6, this, imageOptions);
    }
}
