/*
 * Checks one app package for upgrades by running its chain of checks in order against a shared
 * AppUpdateInfo. realRun() fetches the update info, fills in the package name and any parsed push
 * message, then calls each chain's check() until one returns false or the task stops running. When
 * the info is missing, the chain list is empty or a check fails, the AppRequestManager's querying
 * flag is reset from true to false.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.PushMsgInfo;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeCheckChain;
import com.vivo.upgradelibrary.common.utils.JsonUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.json.JSONObject;

public abstract class AppChainManager extends ChainManagerBase {
    public static final String TAG = "AppChainManager";

    protected boolean mIsInner;
    protected boolean mIsSupPatch;
    //服务端推送
    private final String mPushMsg;

    protected AppChainManager(String pkgName, QueryManager queryManager, boolean isInner, boolean isSupPatch,
                              String checkWay) {
        this(pkgName, queryManager, isInner, isSupPatch, "",checkWay);
    }

    protected AppChainManager(String pkgName, QueryManager queryManager, boolean isInner, boolean isSupPatch,
                              String pushMsg,String checkWay) {
        super(pkgName, queryManager,checkWay);
        mIsInner = isInner;
        mIsSupPatch = isSupPatch;
        mPushMsg = pushMsg;
    }

    public static PushMsgInfo parsePushMsg(String pushMsg) {
        if (TextUtils.isEmpty(pushMsg)) {
            return null;
        }

        try {
            // Any parse failure, such as text that is not valid JSON, falls into the catch block,
            // is logged and yields null.
            JSONObject jsonObject = new JSONObject(pushMsg);
            String type = JsonUtils2.getString("type", jsonObject);
            String pkgName = JsonUtils2.getString("pkgName", jsonObject);
            String baseVersionCode = JsonUtils2.getString("baseVersionCode", jsonObject);
            String targetVersionCode = JsonUtils2.getString("targetVersionCode", jsonObject);
            PushMsgInfo pushMsgInfo = new PushMsgInfo();
            pushMsgInfo.type = type;
            pushMsgInfo.pkgName = pkgName;
            pushMsgInfo.baseVersionCode = baseVersionCode;
            pushMsgInfo.targetVersionCode = targetVersionCode;
            // The push info is saved under the host app's package name, not the package named
            // inside the message.
            ModuleBridge.instance.getPushManager().savePushMsgInfo(AppInfoHolder.instance.getPackageName(), pushMsg, pushMsgInfo);
            return pushMsgInfo;
        } catch (Exception e) {
            Logger.error(TAG, "push msg file info error!!!");
            return null;
        }
    }

    @Override
    protected void realRun() {
        //获取升级信息
        AppUpdateInfo appUpdateInfo = ModuleBridge.instance.getAppUpdateInfo();

        // With no info or no chains there is nothing to check, so the querying flag is released
        // before returning.
        if (null == appUpdateInfo || mChains.isEmpty()) {
            if (null != mIQueryManager) {
                ((AppRequestManager) mIQueryManager).mIsQuerying.compareAndSet(true, false);
                Logger.debug("AppRequestManager", "onQueryChainFail " + Thread.currentThread().getId());
            }
            return;
        }

        // A null or empty package name falls back to the host app's own package.
        if (TextUtils.isEmpty(mPkgName)) {
            appUpdateInfo.setPkgName(AppInfoHolder.instance.getPackageName());
        } else {
            appUpdateInfo.setPkgName(mPkgName);
        }


        appUpdateInfo.mPushUpdateInfo = parsePushMsg(mPushMsg);


        //start chain request and parse respose
        for (UpgradeCheckChain checkChain : mChains) {
            //interrupt to request，will be mute;
            if (!isRunning()) {
                return;
            }
            // A chain returns false to stop the sequence; later chains are not run.
            if (!checkChain.check(appUpdateInfo, this)) {
                if (null != mIQueryManager) {
                    ((AppRequestManager) mIQueryManager).mIsQuerying.compareAndSet(true, false);
                    Logger.debug("AppRequestManager", "onQueryChainFail " + Thread.currentThread().getId());
                }
                break;
            }
        }
    }

}
