/*
 * Holds a boot recommendation list of BaseAppInfo records together with a request id, check
 * position, show count, a size-and-security label switch and an algorithm message.
 * filterInstalledApps drops some records and limitMaxCount trims the list to the show count.
 * Running the filter before the limit lets the limit count only the records that were kept.
 */
package com.vivo.appstore.model.data;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PackageUtils;

import java.util.Iterator;
import java.util.List;

public class BootRecommendEntity extends ListArrange<BaseAppInfo> {
    public static final String TAG = "Boot#RecommendEntity";
    private String mRequestId;
    private boolean mShowSizeAndSecurityLable = true;
    private String mCheckPosition;
    private int mShowCount;
    private String mAlgMessage;



    public String getAlgMessage() {
        return mAlgMessage;
    }

    public void setAlgMessage(String algMessage) {
        mAlgMessage = algMessage;
    }
    /**
     * Removes null records and records whose package name gets non-null info from getPackageInfo2,
     * and logs the size before and after. Removal goes through the iterator so the list can shrink
     * during the loop without a concurrent modification error.
     */
    public void filterInstalledApps() {
        List<BaseAppInfo> recordList = getRecordList();
        if (!hasRecord()) {
            return;
        }
        AppLog.logDebugObjects(TAG, "length before filtering: ", recordList.size());
        for (Iterator<BaseAppInfo> iterator = recordList.iterator(); iterator.hasNext();) {
            BaseAppInfo appInfo = iterator.next();
            if (appInfo == null || PackageUtils.getPackageInfo2(appInfo.getAppPkgName()) != null) {
                iterator.remove();
            }
        }
        AppLog.logDebugObjects(TAG, "filtered length: ", recordList.size());
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String id) {
        mRequestId = id;
    }

    public String getCheckPosition() {
        return mCheckPosition;
    }

    public void setCheckPosition(String checkPosition) {
        mCheckPosition = checkPosition;
    }

    public int getShowCount() {
        return mShowCount;
    }

    public void setShowCount(int showCount) {
        mShowCount = showCount;
    }

    public boolean getShowSizeAndSecurityLable() {
        return mShowSizeAndSecurityLable;
    }

    public void setShowSizeAndSecurityLable(boolean showSizeAndSecurityLable) {
        this.mShowSizeAndSecurityLable = showSizeAndSecurityLable;
    }

    public void limitMaxCount() {
        // A show count of 0 or less falls back to 12. For example, 20 records with show count 0
        // keep the first 12, with show count 5 keep the first 5, and 8 records with show count 12
        // stay unchanged.
        int maxCount = mShowCount > 0 ? mShowCount : 12;
        List<BaseAppInfo> recordList = getRecordList();
        if (recordList.size() > maxCount) {
            // subList gives a view backed by the old list, not a separate list.
            List<BaseAppInfo> limiedList = recordList.subList(0, maxCount);
            setRecordList(limiedList);
        }
    }

    @Override
    public String toString() {
        return "BootRecommendEntity{"
            + "mRequestId='" + mRequestId + '\''
            + "checkPosition='" + mCheckPosition + '\''
            + "showCount='" + mShowCount + '\''
            + "data='" + getRecordList().size() + '\''
            + '}';
    }
}
