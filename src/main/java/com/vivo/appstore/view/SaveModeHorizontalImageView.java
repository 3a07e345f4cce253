/*
 * Image view that loads its URLs through ImageLoader.displayImage with a single ImageOptions
 * object, built in the constructor with a fixed placeholder and error image. Each loadImage copies
 * the current save mode and URLs into that object. A callback set through setImageRequestListener
 * therefore stays in it for every later load.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.appstore.image.framework.CommonSaveModeImageView;
import com.vivo.appstore.image.framework.ImageOptions;

import app.image.ImageLoader;
import app.image.api.LoadCallback;

public class SaveModeHorizontalImageView extends CommonSaveModeImageView {

    private ImageOptions imageOptions;

    public SaveModeHorizontalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        initImageOptions();
    }

    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder2().setPlaceholder(2131231104)
                .setErrorImage(2131231104).build();
    }

    @Override
    public void loadImage(String... uris) {
        if (uris == null) {
            return;
        }
        // saveMode is read at load time, so a change to it takes effect on the next load.
        imageOptions.setSaveMode(saveMode);
        imageOptions.setUrls(uris);
        ImageLoader.getInstance().displayImage(getContext(), 3, this, imageOptions);

    }

    public SaveModeHorizontalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageOptions();
    }

    /** Told when a later loadImage succeeds or fails; the options carry it to each load. */
    public void setImageRequestListener(LoadCallback callback) {
        imageOptions.setCallback(callback);
    }
}
