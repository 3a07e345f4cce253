/*
 * Maps a search source type to a label: type 1 gives the official label string from resources, and
 * every other type gives null, which callers must handle.
 */
package com.vivo.appstore.utils;

import android.content.Context;

import app.config.AppContext;
import com.vivo.appstore.resource.R;

public class SearchLabelUtils {
    public static String getSearchOfficialLabel(int sourceType) {
        String label = null;
        switch (sourceType) {
            case 1:
                Context context = AppContext.getInstance().getContext();
                label = context.getResources().getString(R.string.search_app_label_official);
                break;
            default:
                break;
        }
        return label;
    }
}
