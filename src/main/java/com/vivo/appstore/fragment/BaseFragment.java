/*
 * Base dialog fragment that logs each lifecycle callback under the runtime class name and tracks
 * page-visit state for analytics. A PageVisitRecord is created the first time it is requested. It
 * can be filled from the previous page, either by copying a report-enabled record or by taking
 * that page's event id and load state. The flag set through setVisibleToUser gates the page-change
 * record in onResume. onFragmentShown and onFragmentHidden toggle the hidden flag that subclasses
 * read. onAttach stores the activity as hostContext, which subclasses use to build their pages.
 */
package com.vivo.appstore.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.analytics4.DataReportHelper;
import app.pagevisit.PageCodeResolver;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitRecord;

import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.UserActionRecord;

/**
 * Fragment基类
 */

public class BaseFragment extends DialogFragment implements PageVisit {

    /**
     * Set from outside through setVisibleToUser and false by default, so onResume records no page
     * change until a caller marks the fragment visible.
     */
    private boolean visibleToUser;
    /**
     * Tab position; CategoryBaseFragment passes it to the tab helper's initView and addDataParam.
     */
    protected int position = 0;
    /**
     * Subclasses read this flag to skip resume and network-retry work while the fragment is
     * hidden.
     */
    protected boolean hidden = false;

    /**
     * Host Activity
     */
    protected Context hostContext;

    /**
     * Created on the first call to getPageVisitRecord. setPrePageRecord reads the field directly,
     * so its reported-visit check does not create a record.
     */
    private PageVisitRecord pageVisitRecord;

    public BaseFragment() {
        // Calls the overridable getLogTag from the constructor; the default needs only the runtime
        // class, which already exists at this point.
        AppLog.logInfo(getLogTag(), "constructor");
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    /**
     * While nextPage's record has not reported a visit, sets its source page id to prePage's event
     * id and its source type to "0", and copies whether prePage finished loading when prePage has
     * a record. A null page on either side, or a null or already-reported next record, changes
     * nothing.
     */
    public void linkPrePageRecord(PageVisit prePage, PageVisit nextPage){
        if (prePage == null || nextPage == null) {
            return;
        }
        PageVisitRecord nextPageRecord = nextPage.getPageVisitRecord();
        if (nextPageRecord != null && !nextPageRecord.isHasReportVisit()){
            nextPageRecord.setFromPageId(prePage.getPageVisitEventId());
            nextPageRecord.setFromType("0");
            if(prePage.getPageVisitRecord() != null){
                nextPageRecord.setLoadFinished(prePage.getPageVisitRecord().isHasPageLoadFinished());
            }
            AppLog.logDebugObjects(getLogTag(), "setPrePageRecord:FromPageId=", nextPageRecord.getFromPageId(),
                    ",PrePageLoadFinished=", nextPageRecord.isLoadFinished());
        }
    }

    /**
     * 设置上一个页面的状态
     * @param fromRecord Nullable
     * @param page @Nullable
     */
    public void setPrePageRecord(@Nullable PageVisitRecord fromRecord, @Nullable PageVisit page) {
        // Once this page has reported its visit, the source information is frozen and later calls
        // do nothing.
        if (this.pageVisitRecord != null && this.pageVisitRecord.isHasReportVisit()) {
            return;
        }
        PageVisitRecord visitRecord = getPageVisitRecord();
        // A report-enabled source record is copied whole. Otherwise only the previous page's event
        // id, source type "0" and load-finished flag are taken. With both arguments null, the
        // record is created but left as is.
        if (fromRecord != null && fromRecord.isReportEnabled()) {
            visitRecord.copyFrom(fromRecord);

        } else {
            //如果前一个记录无效，仍然能从页面中获取一些信息
            if(page != null) {
                visitRecord.setFromPageId(page.getPageVisitEventId());
                visitRecord.setFromType("0");
                if(page.getPageVisitRecord() != null){
                    visitRecord.setLoadFinished(page.getPageVisitRecord().isHasPageLoadFinished());
                }
            }
        }
        AppLog.logDebugObjects(getLogTag(), getLogTag(), "setPrePageRecord:FromPageId=", visitRecord.getFromPageId(),
                "PrePageLoadFinished=", visitRecord.isLoadFinished(),
                "CallingPkgName=", visitRecord.getCallingPkgName(),
                "FromType=", visitRecord.getFromType());
    }

    @Override
    public String getPageVisitEventId() {
        // PageCodeResolver resolves the event id from this fragment, and getPageVisitId is derived
        // from it.
        return PageCodeResolver.getPageCode(this);
    }

    @Override
    public String getPageVisitId() {
        // First segment of the event id as split by DataReportHelper.getFirstSegment; onResume and
        // onFragmentShown hand this value to UserActionRecord.
        return DataReportHelper.getFirstSegment(getPageVisitEventId());
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        if (pageVisitRecord == null) {
            pageVisitRecord = new PageVisitRecord();
        }
        return pageVisitRecord;
    }

    /**
     * Simple name of the runtime class, for example AppCategoryFragment, used as the tag in every
     * lifecycle log.
     */
    protected String getLogTag() {
        return this.getClass().getSimpleName();
    }

    protected void setHeaderLayoutParams(View view) {
        if (view == null || getActivity() == null) {
            return;
        }
        // The height is the status bar height from DetailInfoManager, and a width of -1 is
        // MATCH_PARENT. Nothing happens for a null view or when there is no activity.
        int height = DetailInfoManager.getInstance().getStatusBarHeight();
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    }

    @Override
    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logInfo(getLogTag(), "onActivityCreated");
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        AppLog.logInfo(getLogTag(), "onAttach");
        // Stored for subclasses, which pass it as the context when they create their tab pages.
        hostContext = activity;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logInfo(getLogTag(), "onCreate");
    }

    @Override
    @CallSuper
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLog.logInfo(getLogTag(), "onCreateView");
        // Returns no view; subclasses that show content override this method.
        return null;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logInfo(getLogTag(), "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logInfo(getLogTag(), "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.logInfo(getLogTag(), "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.logInfo(getLogTag(), "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logInfo(getLogTag(), "onResume");
        //可见时，才上报页面
        if (isVisibleToUser()) {
            // Only a fragment marked visible records a page change on resume. Unlike
            // onFragmentShown, this call does not check whether the id is empty.
            UserActionRecord.getInstance().onPageChanged(getPageVisitId());
        }
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        AppLog.logInfo(getLogTag(), "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.logInfo(getLogTag(), "onStop");
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.logInfo(getLogTag(), "onViewCreated");
    }


    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /** True between onFragmentHidden and the next onFragmentShown. */
    public boolean isFragmentHidden() {
        return hidden;
    }

    public void onFragmentHidden() {
        AppLog.logInfo(getLogTag(), "onFragmentHide");
        // Only onFragmentShown clears this flag again.
        hidden = true;
    }

    public void onFragmentShown() {
        AppLog.logInfo(getLogTag(), "onFragmentShow");
        hidden = false;
        // Subclasses may return a null or empty id, for example AppCategoryFragment with no known
        // tab selected; no page change is recorded then.
        String pageId = getPageVisitId();
        if (!TextUtils.isEmpty(pageId)) {
             UserActionRecord.getInstance().onPageChanged(pageId);
        }
    }

    public void onNetworkChanged() {
        // The base only logs; CategoryBaseFragment overrides this to retry the current tab.
        AppLog.logInfo(getLogTag(), "onNetworkConnectChange");
    }

}
