package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import pritadex.PritaDexHelper;

/**
 * Loads toolbar icons from the system symbol engine: the icon code (such as
 * {@link VToolbar#NAV_ICON_BACK}) as a symbol drawable. Null where the engine draws no such
 * symbol, so the caller falls back to the plain drawable.
 */
public class PritaDexLoader {
    private static final PritaDexLoader INSTANCE = new PritaDexLoader();

    public static PritaDexLoader getInstance() {
        return INSTANCE;
    }

    public Drawable loadDrawable(Context context, int iconCode) {
        if (context == null || iconCode == 0) {
            return null;
        }
        Object symbol = PritaDexHelper.getInstance().createDrawable(context,
                new PritaDexHelper.Params().setSymbolCode(iconCode));
        return symbol instanceof Drawable ? (Drawable) symbol : null;
    }
}
