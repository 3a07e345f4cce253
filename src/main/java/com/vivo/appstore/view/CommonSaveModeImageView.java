/*
 * Base image view that registers with SaveModeManager while attached to a window and unregisters
 * on detach, so it is an observer only during that span. When the SaveModeObserver callback
 * loadImageFromTag runs, it reads a URL stored as a view tag under R.id.SAVE_IMAGEVIEW_WITH_URL
 * and passes it to the subclass's loadImage. Subclasses can also read an optional
 * ImageLoadingListener from the protected field.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vivo.appstore.core.R;
import com.vivo.appstore.model.savemode.SaveModeManager;
import com.vivo.appstore.model.savemode.SaveModeObserver;

public abstract class CommonSaveModeImageView extends ImageView implements SaveModeObserver {

    /**
     * Null until setImageLoadingListener is called; subclasses read the field directly.
     */
    protected ImageLoadingListener imageLoadingListener;

    public CommonSaveModeImageView(Context context) {
        this(context, null);
    }

    public CommonSaveModeImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public CommonSaveModeImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SaveModeManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SaveModeManager.unregister(this);
    }

    @Override
    public void loadImageFromTag() {
        Object tag = getTag(R.id.SAVE_IMAGEVIEW_WITH_URL);
        // A missing tag or a tag that is not a String is ignored without loading; the instanceof
        // test alone already rejects null.
        if (tag == null || !(tag instanceof String)) {
            return;
        }
        String url = (String) tag;
        // An empty URL also skips loading, so loadImage only receives non-empty strings.
        if (!TextUtils.isEmpty(url)) {
            loadImage(url);
        }
    }

    public void setImageLoadingListener(ImageLoadingListener listener) {
        this.imageLoadingListener = listener;
    }

    public ImageLoadingListener getImageLoadingListener() {
        return this.imageLoadingListener;
    }

    public abstract void loadImage(String url);
}
