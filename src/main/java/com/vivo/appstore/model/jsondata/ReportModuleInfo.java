/*
 * Groups ReportAppInfo entries under a module code, type and filter result. addInfo goes through
 * getModuleList, which creates the list on first use, so adding works even when no list was set;
 * the public mModuleList field itself can still be null.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportModuleInfo {
    public List<ReportAppInfo> mModuleList;
    public String mModuleCode;
    public String mModuleType;
    public String mFilterResult;

    public ReportModuleInfo(String moduleCode, String moduleType, String filterResult) {
        mModuleCode = moduleCode;
        mModuleType = moduleType;
        mFilterResult = filterResult;
    }

    public ReportModuleInfo(ReportModuleInfo other) {
        // The copy gets its own ArrayList holding the same ReportAppInfo references, so adding to
        // or removing from one list leaves the other unchanged; other must not be null.
        this(other.mModuleCode, other.mModuleType, other.mFilterResult);
        mModuleList = CommonUtils.isEmpty(other.mModuleList)
                ? new ArrayList<ReportAppInfo>()
                : new ArrayList<>(other.mModuleList);
    }

    public void addInfo(ReportAppInfo approvalInfo) {
        getModuleList().add(approvalInfo);
    }

    public String getFilterResult() {
        return mFilterResult;
    }

    public String getModuleCode() {
        return mModuleCode;
    }

    public List<ReportAppInfo> getModuleList() {
        // A null list, including one passed to setModuleList, is replaced here by a fresh empty
        // list.
        if (mModuleList == null) {
            mModuleList = new ArrayList<ReportAppInfo>();
        }
        return mModuleList;
    }

    public String getModuleType() {
        return mModuleType;
    }

    public void setFilterResult(String filterResult) {
        mFilterResult = filterResult;
    }

    public void setModuleCode(String moduleCode) {
        mModuleCode = moduleCode;
    }

    public void setModuleList(List<ReportAppInfo> list) {
        mModuleList = list;
    }

    public void setModuleType(String moduleType) {
        mModuleType = moduleType;
    }
}
