package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.map.RomVersionResMap;

/**
 * Entry of the resource map: wraps a context so that its resources resolve to the variants of
 * the ROM version, and reads styled attributes with a mapped default style.
 */
public final class ResMapManager {
    private ResMapManager() {
    }

    /** The context whose resource lookups go through the ROM version map. */
    public static ResMapContext byRomVer(Context context) {
        if (context instanceof ResMapContext) {
            return (ResMapContext) context;
        }
        return new ResMapContext(context, RomVersionResMap.get(context));
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        int style = defStyleRes;
        if (style != 0) {
            style = RomVersionResMap.get(context).getMapId(context.getResources(), style);
        }
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, style);
    }
}
