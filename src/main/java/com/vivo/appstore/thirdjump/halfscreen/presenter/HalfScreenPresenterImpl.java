package com.vivo.appstore.thirdjump.halfscreen.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.View;

import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.thirdjump.HalfScreenController;

import app.halfscreen.HalfScreenManager;
import ixvira.LaunchIntentParseData;

/**
 * Presenter of LanleBexScreenActivity: hosts the half-screen detail of the jump's target app on
 * the page (through HalfScreenManager, as AppSearchAgencyActivity does for the store link) and
 * hands the page's back key, configuration change, pause and resume on to it.
 */
public class HalfScreenPresenterImpl implements HalfScreenController {
    /**
     * @param from which host opened the half screen (2: the third-party jump page); the page the
     *             half screen reports stays "107", as for the store link.
     */
    public HalfScreenPresenterImpl(View rootView, InterceptIntentInfo intentInfo, int from) {
        Activity activity = findActivity(rootView.getContext());
        HalfScreenManager.INSTANCE.setup(intentInfo.getChannelPkg(), "107", activity);
        LaunchIntentParseData parseData = new LaunchIntentParseData();
        parseData.intent = activity.getIntent();
        parseData.jumpType = "4";
        parseData.toPage = "107";
        parseData.externalCallPkgName = intentInfo.getChannelPkg();
        HalfScreenManager.INSTANCE.showIntentScreen(activity, intentInfo, parseData);
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** The page finishes after this: every screen it hosted is destroyed. */
    @Override
    public void onBackPressed() {
        HalfScreenManager.INSTANCE.reset();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HalfScreenManager.INSTANCE.onConfigChanged(newConfig);
    }

    @Override
    public void onPause() {
        HalfScreenManager.INSTANCE.onStop();
    }

    @Override
    public void onResume() {
        HalfScreenManager.INSTANCE.resumeCurrent();
    }
}
