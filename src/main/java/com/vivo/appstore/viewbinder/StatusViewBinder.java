package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.appstore.rec.InstallRecommendProxy;

import app.callback3.RecommendCallback;

import java.util.List;

public abstract class StatusViewBinder extends ItemViewBinder implements RecommendCallback {
    protected InstallRecommendProxy recListener;

    public StatusViewBinder(ViewGroup parent, int layouId) {
        super(parent, layouId);
    }

    @Override
    protected void initViews(View itemView) {
    }

    protected void resetButtonState(){

    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if(isStatusSensitive()){
            resetButtonState();
        }
    }

    @Override
    public void onRecommend(InstallRecommendProxy recommendListener) {
        recListener = recommendListener;
    }

    public void notifyDownloading(String packageName) {
        if (!matchesPackage(packageName)) {
            return;
        }
        applyDownloading(packageName);
        clearPending("notifyItemDownloading");
    }

    protected boolean isStatusSensitive(){
        return "112".equals(pageId)
                || "067".equals(pageId)
                || "068".equals(pageId)
                || "046".equals(pageId)
                || "075".equals(pageId)
                || "082".equals(pageId);
    }

    public void notifyStatusChanged(String packageName, int status) {
        if (!matchesPackage(packageName)) {
            return;
        }
        applyStatusChanged(packageName, status);
        clearPending("notifyItemStatusChanged");
    }

    protected abstract boolean matchesPackage(String packageName);

    protected void applyDownloading(String packageName) {
        markPending();
        List<BaseViewBinder> children = childBinders;
        if (children != null) {
            for (BaseViewBinder child : children) {
                if (child instanceof StatusViewBinder) {
                    ((StatusViewBinder) child).applyDownloading(packageName);
                }
            }
        }
    }

    protected void applyStatusChanged(String packageName, int status) {
        markPending();
        if (positionListener != null && 504 == status) {
            positionListener.onPositionChanged(getItemPosition());
            return;
        }
        List<BaseViewBinder> children = childBinders;
        if (children != null) {
            for (BaseViewBinder child : children) {
                if (child instanceof StatusViewBinder) {
                    ((StatusViewBinder) child).applyStatusChanged(packageName, status);
                }
            }
        }
    }
}
