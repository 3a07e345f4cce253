/*
 * Shows an icon like SaveModeIconView but loads it through ImageLoader's default-white-icon call
 * with 2 as the second argument instead of 1. A null URI array loads nothing.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;

import app.image.ImageLoader;

public class SaveModeBigIconView extends SaveModeIconView {

    public SaveModeBigIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadImage(String... uris) {
        if (uris == null) {
            return;
        }
        ImageLoader.getInstance().loadDefaultWhiteIcon(getContext(), 2, this, uris);
    }

    public SaveModeBigIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
