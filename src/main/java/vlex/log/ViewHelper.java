/*
 * Hands a view to ExposeHelper.attach.
 */
package vlex.log;

import android.view.View;

public class ViewHelper {
    public static void prepareView(View v) {
        id.ExposeHelper.attach(v);
    }
}
