package com.vivo.appstore.thirdjump;

import android.content.res.Configuration;

/**
 * What the third-party jump half-screen page hands on to its presenter: the back key, a
 * configuration change and the page's pause and resume.
 */
public interface HalfScreenController {
    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();
}
