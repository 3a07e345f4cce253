package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The search entry that runs the LaunchActivity flow under its own class name: the extra search
 * launcher icon (AgencyIconUtils index 2) and the "open with" chooser entry. The half-screen
 * detail route also lands here, with its jump data in the extra "jump_data". In the special
 * region LaunchActivity stops right after creating it.
 */
public class AppSearchAgencyActivity extends LaunchActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AppSearchAgencyActivity.class);
    }
}
