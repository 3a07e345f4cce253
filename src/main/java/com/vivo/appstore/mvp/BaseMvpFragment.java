/*
 * Fragment base that builds its view through createView, then in onActivityCreated binds the
 * views, creates and attaches the presenter, and loads data, in that order. After that, only
 * onDestroy reaches the presenter, detaching and destroying it. The host activity is cached in
 * onAttach.
 */
package com.vivo.appstore.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pagecontrol.PageView;

import com.vivo.appstore.fragment.BaseFragment;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment
        implements PageView {

    protected P presenter;

    protected Activity activity;

    protected abstract View createView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup childContainer);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    /**
     * Must not return null, because attachPresenter calls attachView without a check.
     */
    @NonNull
    protected abstract P createPresenter();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup childContainer,
            @Nullable Bundle savedInstanceState) {
        return createView(inflater, childContainer);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before the presenter exists, so view setup cannot use it on first
        // creation; initData runs after and can.
        initView(getView());
        attachPresenter();
        initData(savedInstanceState);
    }

    private void attachPresenter() {
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
            presenter.destroy2();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means the host must be an Activity; any other context throws ClassCastException
        // here.
        activity = (Activity) context;
    }

}
