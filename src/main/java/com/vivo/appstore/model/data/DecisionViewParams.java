/*
 * Holds the inputs for binding a list of decision factors (selection reasons) into views: the
 * context, the app, a ratio, an enabled flag, the factor list, two view containers, a position, an
 * expanded flag and a view type. Callers start from create() and chain the setters, each of which
 * stores its argument and returns the same instance, then read the values back through the
 * getters. No setter copies or checks its argument, so the list and the views handed in are the
 * caller's own objects.
 */
package com.vivo.appstore.model.data;

import android.content.Context;
import android.view.ViewGroup;

import com.vivo.appstore.model.jsondata.DecisionFactorEntity;

import java.util.List;

public class DecisionViewParams {

    private Context context;
    private BaseAppInfo appInfo;
    private float ratio;
    /**
     * Starts false, so a params object built without setEnabled(true) reads as disabled.
     */
    private boolean enabled = false;

    private List<DecisionFactorEntity> decisionFactors;

    /**
     * 选择理由的容器
     */
    private ViewGroup container;

    /**
     * 第二层数据的容器
     */
    private ViewGroup secondContainer;

    private int position;
    private boolean expanded;

    /**
     * Returns a fresh instance with every field at its default (null, 0 or false), ready for
     * chained setters.
     */
    public static DecisionViewParams create() {
        return new DecisionViewParams();
    }

    public BaseAppInfo getAppInfo() {
        return appInfo;
    }

    public Context getContext() {
        return context;
    }

    public List<DecisionFactorEntity> getDecisionFactors() {
        return decisionFactors;
    }

    public float getRatio() {
        return ratio;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getPosition() {
        return position;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public ViewGroup getSecondContainer() {
        return secondContainer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Like every setter here, returns this so calls can be chained, e.g.
     * create().setAppInfo(info).setPosition(3).setExpanded(true).
     */
    public DecisionViewParams setAppInfo(BaseAppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public DecisionViewParams setContext(Context context) {
        this.context = context;
        return this;
    }

    public DecisionViewParams setDecisionFactors(List<DecisionFactorEntity> decisionFactors) {
        this.decisionFactors = decisionFactors;
        return this;
    }

    public DecisionViewParams setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public DecisionViewParams setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public DecisionViewParams setPosition(int position) {
        this.position = position;
        return this;
    }

    public DecisionViewParams setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public DecisionViewParams setSecondContainer(ViewGroup secondContainer) {
        this.secondContainer = secondContainer;
        return this;
    }

    public DecisionViewParams setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** The list item type the factors are bound for. */
    private int viewType;

    /**
     * Defaults to 0 until set, like position.
     */
    public DecisionViewParams setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public int getViewType() {
        return viewType;
    }
}
