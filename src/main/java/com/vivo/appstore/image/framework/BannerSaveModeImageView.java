package com.vivo.appstore.image.framework;

import android.content.Context;
import android.util.AttributeSet;

import app.image.ImageLoader;

/** A banner picture: loaded with the banner options (banner placeholder and error art). */
public class BannerSaveModeImageView extends CommonSaveModeImageView {

    public BannerSaveModeImageView(Context context) {
        super(context);
    }

    public BannerSaveModeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerSaveModeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadImage(String... uris) {
        ImageLoader.getInstance().loadBanner(getContext(), this, uris);
    }
}
