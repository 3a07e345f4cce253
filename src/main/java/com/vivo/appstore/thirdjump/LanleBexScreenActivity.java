/*
 * Hosts a half-screen store page opened from another app: onCreate validates the parcelable jump
 * data, inflates the layout and hands the root view and that data to a HalfScreenPresenterImpl,
 * then back, configuration, pause and resume events are forwarded to it. A receiver for the
 * close-system-dialogs broadcast is registered in onCreate and unregistered on its first broadcast
 * or in onDestroy, whichever comes first. If validation fails the activity finishes inside
 * onCreate and the presenter and receiver stay null, which is why the lifecycle hooks null-check
 * them.
 */
package com.vivo.appstore.thirdjump;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.thirdjump.halfscreen.presenter.HalfScreenPresenterImpl;
import com.vivo.appstore.utils.LogUtils;

import app.halfscreen.HalfScreenManager;

/**
 * 第3方跳转到应用商店的半屏页面
 */
public class LanleBexScreenActivity extends BaseActivity {
    private HalfScreenController mHalfScreenPresenter;
    protected InterceptIntentInfo mInterceptIntentInfo;

    private HomeKeyEventBroadCastReceiver mIntentReceiver;

    /**
     * Requires a non-null "jump_data" extra whose channel package and target detail package are
     * both non-empty; otherwise it logs, finishes the activity and returns false so onCreate stops
     * before any view or receiver is set up.
     */
    private boolean checkJumpData() {
        mInterceptIntentInfo =
                (InterceptIntentInfo) getIntent().getParcelableExtra("jump_data");
        if (mInterceptIntentInfo == null || TextUtils.isEmpty(mInterceptIntentInfo.getChannelPkg())
                || TextUtils.isEmpty(mInterceptIntentInfo.getTargetDetailPagePkg())) {
            LogUtils.error("LanleBexScreenActivity", "Exception: The application package name or channel name is null");
            finish();
            return false;
        }
        return true;
    }

    /**
     * Returns null for a null context. The intent carries no "jump_data" extra, so the caller must
     * add one or checkJumpData will finish the activity; the flags start it in a new task and
     * clear that task first.
     */
    public static Intent createIntent(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, LanleBexScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }


    public int getLayoutId() {
        return 2131756145;
    }

    @Override
    public void onBackPressed() {
        // The presenter is notified first, then the activity finishes without calling super.
        if (mHalfScreenPresenter != null) {
            mHalfScreenPresenter.onBackPressed();
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mHalfScreenPresenter != null) {
            mHalfScreenPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkJumpData()) {
            return;
        }
        setContentView(R.layout.activity_store_half_screen);

        View inflate = findViewById(R.id.root_view);
        mHalfScreenPresenter = new HalfScreenPresenterImpl(inflate, mInterceptIntentInfo, 2);
        mIntentReceiver = new HomeKeyEventBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (mIntentReceiver != null) {
            unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHalfScreenPresenter != null) {
            mHalfScreenPresenter.onPause();
        }
        // Release runs on every pause, even when validation failed and no presenter exists.
        HalfScreenManager.release(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHalfScreenPresenter != null) {
            mHalfScreenPresenter.onResume();
        }
    }

    public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering here and nulling the field makes the receiver act only on the first
            // broadcast and keeps onDestroy from unregistering it a second time.
            if (mIntentReceiver != null) {
                unregisterReceiver(mIntentReceiver);
                mIntentReceiver = null;
                HalfScreenManager.onHomeKeyPressed(LanleBexScreenActivity.this);
            }
        }
    }
}
