/*
 * Finishes PosterImageCallback's work once Palette has run. It picks a colour and caches it under
 * the poster's position. It then paints the gradient only if the holder still shows that position.
 */
package com.vivo.appstore.rec.adapter;

import androidx.palette.graphics.Palette;

import com.vivo.appstore.utils.AppLog;

class PosterPaletteListener implements Palette.PaletteAsyncListener {
    final PosterImageCallback callback;

    PosterPaletteListener(PosterImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGenerated(Palette palette) {
        if (palette == null) {
            return;
        }
        // -1 stands for "no swatch": the dark muted colour is preferred, and the light vibrant one
        // is the fallback.
        int color = palette.getDarkMutedColor(-1);
        if (color == -1) {
            color = palette.getLightVibrantColor(-1);
        }
        AppLog.logDebugObjects("CommonRec.PosterAdapter",
                "position: ", callback.position, " color:", color);
        // When neither swatch exists, nothing is cached and the strip keeps its bind-time
        // background.
        if (color != -1) {
            // The colour is cached before the position check, so a later bind of this position
            // reuses it even when this holder has moved on.
            callback.adapter.colorCache.put(callback.position, color);
            // The holder may have been rebound to another item while the palette was generated.
            if (callback.holder.getAdapterPosition() != callback.position) {
                return;
            }
            callback.holder.middleLayout.setBackground(
                    callback.adapter.createGradientBackground(color, callback.adapter.cornerRadius)
            );
        }
    }
}
