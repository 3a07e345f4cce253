/*
 * Base for list items that react to download and package events. Each public notify method first
 * asks the subclass through matchesPackage whether the package belongs to this item. It then runs
 * the matching apply step and calls clearPending with a tag naming the event. Each apply step
 * calls markPending and passes the event down to every child binder that is itself a
 * StatusViewBinder, without checking the children's matchesPackage. Subclasses override the apply
 * steps, calling super first, to update their own views.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.InstallRecommendProxy;

import app.callback3.RecommendCallback;

import java.util.List;

public abstract class StatusViewBinder extends ItemViewBinder implements RecommendCallback {
    /**
     * Stays null until onRecommend is called; the list binders' onDownloadStart loads
     * recommendations only when it has been set.
     */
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
        // Only on the six page ids listed in isStatusSensitive is the button state reset before
        // each bind; on other pages resetButtonState is not called here.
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
        // A null pageId matches none of the values, since equals is called on the literals.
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

    /**
     * Gate for all three notify methods: when it returns false, neither this item nor its children
     * see the event.
     */
    protected abstract boolean matchesPackage(String packageName);

    /** The package was installed, updated or removed: the item shows its current state again. */
    public void notifyPackageChanged(String packageName) {
        if (!matchesPackage(packageName)) {
            return;
        }
        applyPackageChanged(packageName);
        clearPending("notifyPackageChanged");
    }

    protected void applyPackageChanged(String packageName) {
        markPending();
        // Rebinding the stored data lets the subclass's bindData redraw the item for the new
        // package state, and this happens before the children are updated.
        if (mData != null) {
            bindData(mData);
        }
        List<BaseViewBinder> children = childBinders;
        if (children != null) {
            for (BaseViewBinder child : children) {
                if (child instanceof StatusViewBinder) {
                    ((StatusViewBinder) child).applyPackageChanged(packageName);
                }
            }
        }
    }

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
        // With a position listener attached, status 504 is reported as a position change for this
        // item, and the children are not told about the status at all.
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

    /**
     * An app item view inside a home row: the row binds each record into one and forwards the
     * download and status callbacks of its package.
     */
    public interface ExposureItem {
        void bindData(BaseAppInfo appInfo);

        default void onExposure() {
        }

        /**
         * Each pair of defaults forwards the outer callback to an inner hook, so an implementation
         * may override either one.
         */
        default void setPierceData(InterceptPierceData pierceData, int position) {
            bindPierceData(pierceData, position);
        }

        default void bindPierceData(InterceptPierceData pierceData, int position) {
        }

        default void onItemDownloading(String pkgName) {
            onProgressChanged(pkgName);
        }

        default void onProgressChanged(String pkgName) {
        }

        default void onStatusChanged(String pkgName, int status) {
            onItemStatusChanged(pkgName, status);
        }

        default void onItemStatusChanged(String pkgName, int status) {
        }
    }
}
