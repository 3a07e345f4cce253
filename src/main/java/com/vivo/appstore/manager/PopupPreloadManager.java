/*
 * Fetches popup activity data from the server, keeps the latest list in memory, and preloads
 * images for entries with content type 1. requestPopupActData clears the list, then on a pool
 * thread gathers the package names of unfinished downloads. It hands them, comma-joined, to
 * requestPopupActDataFromNet, whose subscriber stores a copy of the returned list and triggers the
 * preload. The request also sends a popupId string of three underscore-joined ids kept in prefs,
 * and updatePopupId rewrites one slot of it at a time based on a shown popup's placement.
 */
package com.vivo.appstore.manager;

import app.image.ImageLoader;
import app.brand.AppNameHelper;
import app.download.DownloadPackageHelper;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.PopupActParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.model.jsondata.PopupActInfoEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupPreloadManager {
    private static final String TAG = "AppStore.LaunchPreloadManager";

    private static SingletonHolder<PopupPreloadManager> sInstance =
            new SingletonHolder<PopupPreloadManager>() {
                @Override
                protected PopupPreloadManager newInstance() {
                    return new PopupPreloadManager();
                }
            };

    /**
     * Null until a response arrives and reset to null when requestPopupActData starts a fetch, so
     * callers of getPopupActInfos see null while that fetch is pending or after it fails.
     */
    private ArrayList<PopupActInfo> popupActInfos = null;

    public static PopupPreloadManager getInstance() {
        return sInstance.getInstance();
    }

    private PopupPreloadManager() {
    }

    private void preloadImages() {
        if (GeneralUtils.isEmptyList(popupActInfos)) {
            return;
        }
        for (int i = 0; i < popupActInfos.size(); i++) {
            PopupActInfo popupActInfo = popupActInfos.get(i);

            // Entries that are null, or whose content type is anything other than 1, are skipped.
            if (popupActInfo == null || popupActInfo.getContentType() != 1) {
                continue;
            }

            // Images are requested only while the activity count is above zero; with no activities
            // the loop still runs but loads nothing.
            if (LocalActivityManager.getInstance().getActivityCount() > 0) {
                ImageLoader.getInstance().loadImage(
                        AppStoreApplication.getAppContext(),
                        popupActInfo.getImg(), 6, null);
            }
        }
    }

    public ArrayList<PopupActInfo> getPopupActInfos() {
        return popupActInfos;
    }

    public void refresh() {
        requestPopupActData(null);
    }

    public void requestPopupActData(String placement) {
        // When the brand is overridden the request is abandoned before the list is cleared, so any
        // previously fetched list stays available.
        if (AppNameHelper.isBrandOverridden()) {
            AppLog.logDebugWithTag(TAG, "is apprecommend,cancel preload");
            return;
        }

        popupActInfos = null;
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                List<String> pkgNames = DownloadPackageHelper.getNotFinishedPkgNames(AppStoreApplication.getAppContext());
                requestPopupActDataFromNet(StringUtil.joinWithComma(pkgNames), placement);
            }
        });
    }

    public void requestPopupActDataFromNet(@NonNull String downloadingPkgs, String placement) {
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        Map<String, String> params = new HashMap<>();
        params.put("downloadingPkgs", downloadingPkgs);
        if (!TextUtils.isEmpty(placement)) {
            params.put("placement", placement);
        }
        String popupId = appPrefs.getString("KEY_POPUP_ACT_ID_NEW", "");
        //兼容老的版本 更新popupId字段
        if (TextUtils.isEmpty(popupId)) {
            String oldPopupId = String.valueOf(appPrefs.getLong("KEY_POPUP_ACT_ID", 0L));
            popupId = oldPopupId + "_" + oldPopupId + "_" + oldPopupId;
        }
        params.put("popupId", popupId);
        PopupActParser popupActParser = new PopupActParser();
        ModelDataLoader.fetchRequest(new NetRequestOptions.Builder<PopupActInfoEntity>(ApiUrls.POPUP_ACT_URL)
                .setParams(params).setFlags(114).setDataParserListener(popupActParser).build())
                .subscribe(new CommonAndroidSubscriber<ResponseData<PopupActInfoEntity>>() {
                    @Override
                    protected void next(ResponseData<PopupActInfoEntity> responseData) {
                        // Each null level of the response is logged and ends handling without
                        // touching popupActInfos, which keeps whatever value it had.
                        if (responseData == null) {
                            AppLog.logDebugWithTag(TAG, "responseData is empty");
                            return;
                        }
                        PopupActInfoEntity popupActInfoEntity = responseData.getEntity();
                        if (popupActInfoEntity == null) {
                            AppLog.logDebugWithTag(TAG, "popupActInfoEntity is empty");
                            return;
                        }
                        List<PopupActInfo> info = popupActInfoEntity.getValue();
                        if (info == null) {
                            AppLog.logDebugWithTag(TAG, "info is empty");
                            return;
                        }

                        // Stores a copy in the field before preloading, because preloadImages
                        // reads the field rather than taking the list as an argument.
                        popupActInfos = new ArrayList<>(info);
                        preloadImages();
                    }

                    @Override
                    protected void complete() {

                    }

                    @Override
                    protected void error(Throwable throwable) {
                        AppLog.logDebugThrowable(TAG, "requestPopupActDataFromNet error throwable:", throwable);
                    }
                });
    }

    /**
     * Slot 0 takes the popup id for placements 20 and 30. Slot 1 takes it for 10, 40, 50, 60, 70
     * and 150, and slot 2 for 80 through 140. Other placements write the three parts back
     * unchanged. For example, "5_7_9" with placement 10 and popup id 12 becomes "5_12_9". A stored
     * string with fewer than three parts returns without writing, and an empty stored string is
     * replaced by "0_0_0".
     */
    public void updatePopupId(PopupActInfo popupActInfo) {
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        String curAppStorePopupId = "0_0_0";
        String popupId = appPrefs.getString("KEY_POPUP_ACT_ID_NEW", "0_0_0");
        if (!TextUtils.isEmpty(popupId)) {
            // Only the first three underscore-separated parts are used; any further parts are
            // dropped when the string is rebuilt.
            String[] idArray = popupId.split("_");
            if (idArray == null || idArray.length < 3) {
                return;
            }

            String popupActId = idArray[0];
            String popupActIdWithH5 = idArray[1];
            String popupActIdWithGroup = idArray[2];

            switch (popupActInfo.getPlacement()) {
                case 20:
                case 30:
                    popupActId = String.valueOf(popupActInfo.getPopupId());
                    break;

                case 10:
                case 40:
                case 50:
                case 60:
                case 70:
                case 150:
                    popupActIdWithH5 = String.valueOf(popupActInfo.getPopupId());
                    break;

                case 80:
                case 90:
                case 100:
                case 110:
                case 120:
                case 130:
                case 140:
                    popupActIdWithGroup = String.valueOf(popupActInfo.getPopupId());
                    break;

                default:
            }

            curAppStorePopupId = popupActId + "_" + popupActIdWithH5 + "_" + popupActIdWithGroup;
        }

        PrefsRegistry.getDefaultPrefs().putString3("KEY_POPUP_ACT_ID_NEW", curAppStorePopupId);
    }
}
