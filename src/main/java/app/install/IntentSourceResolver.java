/*
 * Maps an intent's target activity, matched by class-name suffix, to a page-type code.
 * MainTabActivity gives "1" with both tab extras zero or absent and "0" otherwise.
 * AppDetailActivity gives "2", AppSearchActivity gives "3", and anything else, including a null
 * intent or component, gives "0".
 */
package app.install;

import android.content.Intent;

public class IntentSourceResolver {

    public static String resolvePageType(Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            String className = intent.getComponent().getClassName();
            if (className.endsWith("MainTabActivity")) {
                int childTab = intent.getIntExtra("childTab", 0);
                int tab = intent.getIntExtra("tab", 0);
                // Missing extras read as 0, so a main-tab intent with no extras yields "1".
                if (childTab == 0 && tab == 0) {
                    return "1";
                } else {
                    return "0";
                }
            } else if (className.endsWith("AppDetailActivity")) {
                return "2";
            } else if (className.endsWith("AppSearchActivity")) {
                return "3";
            }
        }
        return "0";
    }
}
