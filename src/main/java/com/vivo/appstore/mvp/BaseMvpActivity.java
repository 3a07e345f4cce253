/*
 * Android activity base that owns one presenter and drives it from the activity lifecycle. The
 * presenter is built and attached in onCreate, started in onStart, stopped in onStop, and detached
 * then destroyed in onDestroy; each step is skipped when createPresenter returned null. The
 * activity is also the PageView the presenter talks to, and hands context, navigation and
 * finishing back to itself.
 */
package com.vivo.appstore.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pagecontrol.PageView;

import com.vivo.appstore.activity.BaseActivity;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity
        implements PageView {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    private void initPresenter() {
        presenter = createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start2();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter.destroy2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * May return null; every lifecycle hook checks for that and then leaves the presenter alone.
     */
    protected abstract P createPresenter();

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onFinish() {
        finish();
    }
}
