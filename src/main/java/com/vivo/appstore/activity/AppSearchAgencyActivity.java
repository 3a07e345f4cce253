package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.halfscreen.HalfScreenManager;
import ixvira.LaunchIntentParseData;

import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;

/**
 * The search entry that runs the LaunchActivity flow under its own class name: the extra search
 * launcher icon (AgencyIconUtils index 2) and the "open with" chooser entry. The half-screen
 * detail route also lands here, with its jump data in the extra "jump_data". In the special
 * region LaunchActivity stops right after creating it.
 */
public class AppSearchAgencyActivity extends LaunchActivity {

    /**
     * The half-screen jump data of an outside store link (LanleBexScreenIxviRa, page "107"); null
     * for the search entry, which runs the launch flow.
     */
    private LanleBexScreenJumpData halfScreenJumpData;

    public static Intent createIntent(Context context) {
        return new Intent(context, AppSearchAgencyActivity.class);
    }

    @Override
    protected void initLaunchData() {
        super.initLaunchData();
        Parcelable data = getIntent().getParcelableExtra("jump_data");
        halfScreenJumpData = data instanceof LanleBexScreenJumpData ? (LanleBexScreenJumpData) data : null;
    }

    /**
     * With half-screen jump data the launch page is not built: HalfScreenManager hosts the
     * half-screen detail of the target app on this activity. The launch activity that parsed the
     * link has already checked the permissions.
     */
    @Override
    protected void initLaunchFlow() {
        if (halfScreenJumpData == null) {
            super.initLaunchFlow();
            return;
        }
        HalfScreenManager.INSTANCE.setup(halfScreenJumpData.getChannelPkg(), "107", this);
        LaunchIntentParseData parseData = getLaunchIntentParseData();
        if (parseData == null) {
            // This activity's own intent carries no link: the half screen's privacy step goes on
            // with the jump that opened it.
            parseData = new LaunchIntentParseData();
            parseData.intent = getIntent();
            parseData.jumpType = "4";
            parseData.toPage = "107";
            parseData.externalCallPkgName = halfScreenJumpData.getChannelPkg();
        }
        HalfScreenManager.INSTANCE.showIntentScreen(this, halfScreenJumpData, parseData);
    }

    @Override
    protected void requestPermissions() {
        if (halfScreenJumpData == null) {
            super.requestPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (halfScreenJumpData != null) {
            HalfScreenManager.INSTANCE.resumeCurrent();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (halfScreenJumpData != null) {
            HalfScreenManager.INSTANCE.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (halfScreenJumpData != null) {
            // The privacy agreement's answer (1001) goes on to the half screen, which shows its sheet.
            HalfScreenManager.INSTANCE.dispatchScroll(requestCode, resultCode);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (halfScreenJumpData != null) {
            HalfScreenManager.INSTANCE.onConfigChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (halfScreenJumpData != null) {
            HalfScreenManager.INSTANCE.finishAll();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (halfScreenJumpData != null && isFinishing()) {
            HalfScreenManager.INSTANCE.reset();
        }
    }
}
