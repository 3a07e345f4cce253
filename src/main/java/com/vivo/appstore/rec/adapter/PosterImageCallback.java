/*
 * Receives the result of loading one poster cover and, only when the adapter style is 51, tints
 * the card's middle strip with a gradient in a colour taken from the image. A colour already
 * cached for the position is applied at once. Otherwise Palette runs asynchronously over the lower
 * half of the bitmap, and PosterPaletteListener finishes the work. Results that are not a
 * BitmapDrawable are ignored, and failures are only logged.
 */
package com.vivo.appstore.rec.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.palette.graphics.Palette;

import com.vivo.appstore.utils.AppLog;

import app.image.api.LoadCallback;

class PosterImageCallback implements LoadCallback {
    final PosterAdapter adapter;
    final int position;
    final PosterAdapter.ViewHolder holder;

    PosterImageCallback(PosterAdapter adapter, int position, PosterAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object result, Object extra) {
        if (!(result instanceof BitmapDrawable)) {
            return;
        }
        // The colour gradient applies only to style 51; other styles keep the background set
        // during the bind.
        if (adapter.viewType != 51) {
            return;
        }
        // A cached colour skips palette generation entirely.
        Integer color = adapter.colorCache.get(position);
        if (color != null) {
            AppLog.logDebugObjects("CommonRec.PosterAdapter", "get from map:",
                    "position: ", position, color);
            holder.middleLayout.setBackground(
                    adapter.createGradientBackground(color, adapter.cornerRadius)
            );
            return;
        }
        BitmapDrawable drawable = (BitmapDrawable) result;
        Bitmap bmp = drawable.getBitmap();
        // The region starts at height / 2 rounded down: a 401 px tall bitmap is sampled from row
        // 200 to row 401.
        int height = bmp.getHeight();
        // Derive the background colour from the lower half of the cover image
        Palette.from(bmp)
                .setRegion(0, height / 2, bmp.getWidth(), height)
                .generate(new PosterPaletteListener(this));
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.logError("CommonRec.PosterAdapter", e.getMessage());
    }
}
