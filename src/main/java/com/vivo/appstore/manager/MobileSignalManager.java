/*
 * Reads LTE RSRP and SNR from the default data subscription and keeps a live signal level for
 * HttpMonitorData. init must run first to set the context, TelephonyManager, both listeners and
 * the connectivity receiver. registerCellListener takes a single reading: it resets the latch, and
 * the listener stores the values, counts the latch down and unregisters itself. getRsrp2 and
 * getSnr wait up to two seconds on that latch. A separate listener is kept registered while mobile
 * data is connected, and the connectivity receiver switches it on and off.
 */
package com.vivo.appstore.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.config.AppContext;
import com.vivo.appstore.model.data.HttpMonitorData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.SingletonHolder;

import net.syrovel.HttpEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MobileSignalManager {
    private static final String TAG = "MobileSignalManager";
    private TelephonyManager telephonyManager;

    private Context context;
    private CellSignalListener signalStrengthListener;
    private SignalLevelListener signalLevelListener;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * These start at 0 and keep their last values when a reading finds no LTE entry or reflection
     * fails.
     */
    private int rsrp;
    private int snr;
    /**
     * Starts at count 1, so getters called before any registration wait the full two seconds and
     * return 0.
     */
    private CountDownLatch signalLatch = new CountDownLatch(1);
    /**
     * This field is static and shared by all receiver instances. It throttles connectivity
     * broadcasts to one handled per second.
     */
    private static long lastReceiveTime;

    private MobileSignalManager() {
    }

    class CellSignalListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // On Android 10 and later the per-technology list is read reflectively. Older releases
            // use the separate LTE getters below.
            if (CommonUtils.isAndroid10OrLater()) {
                try {
                    Method getCellSignalStrengthsMethod = SignalStrength.class.getMethod("getCellSignalStrengths");
                    List cellSignalStrengths = (List) getCellSignalStrengthsMethod.invoke(signalStrength);
                    AppLog.logDebugObjects(TAG, "onSignalStrengthsChanged list", cellSignalStrengths);
                    // Takes the first LTE entry and stops there. With no LTE entry in the list,
                    // rsrp and snr are left unchanged.
                    for (Object strength : cellSignalStrengths) {
                        if (strength instanceof CellSignalStrengthLte) {
                            rsrp = ((CellSignalStrengthLte) strength).getRsrp();
                            snr = ((CellSignalStrengthLte) strength).getRssnr();
                            break;
                        }
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    AppLog.logErrorException(TAG, "onSignalStrengthsChanged getCellSignalStrengths", e);
                }
            } else {
                try {
                    Method getLteSnrMethod = SignalStrength.class.getMethod("getLteRssnr");
                    getLteSnrMethod.setAccessible(true);
                    snr = ((int) getLteSnrMethod.invoke(signalStrength));
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    AppLog.logErrorException(TAG, "onSignalStrengthsChanged getLteRssnr", e);
                }
                // A separate try block, so a failure reading SNR does not stop RSRP from being
                // read.
                try {
                    Method getRsrpMethod = SignalStrength.class.getMethod("getLteRsrp");
                    getRsrpMethod.setAccessible(true);
                    rsrp = ((int) getRsrpMethod.invoke(signalStrength));
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    AppLog.logErrorException(TAG, "onSignalStrengthsChanged getLteRsrp", e);
                }
            }
            AppLog.logDebugObjects(TAG, "mSnr", snr, "mRsrp", rsrp);
            // Counted down whether or not the values were read, so waiters wake on the first
            // callback.
            signalLatch.countDown();
            // Unregisters after the first callback, so each registerCellListener call gives at
            // most one reading.
            unregisterCellListener();
        }
    }

    private static SingletonHolder<MobileSignalManager> instanceHolder = new SingletonHolder<MobileSignalManager>() {
        @Override
        protected MobileSignalManager newInstance() {
            return new MobileSignalManager();
        }
    };

    /**
     * Uses the singleton rather than this instance. The two are the same object, since instances
     * come only from instanceHolder.
     */
    private void refreshSignalListeners(Context context) {
        if (NetUtils.isMobileConnected(context)) {
            MobileSignalManager.getInstance().registerSignalLevelListener();
        } else {
            MobileSignalManager.getInstance().unregisterSignalLevelListener();
        }
    }

    /**
     * Returns -1 when init has not run or reflection fails, and callers treat -1 as no
     * subscription.
     */
    private int getDefaultDataSubId() {
        if (context == null) {
            return -1;
        }
        int subId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        } else {
            try {
                Method method = SubscriptionManager.class.getMethod("getDefaultDataSubId");
                // Reflective call to a static method, so the target is null.
                subId = (int) method.invoke(null);
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "getDefaultDataSubId", e);
            }
        }
        return subId;
    }

    public static MobileSignalManager getInstance() {
        return instanceHolder.getInstance();
    }

    public int getRsrp2() {
        try {
            // Blocks the caller for up to two seconds. On timeout or interrupt it still returns
            // the current value, which may be stale or 0.
            signalLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AppLog.logErrorException(TAG, "getRsrp", e);
        }
        AppLog.logDebugObjects(TAG, "getRsrp", rsrp);
        return rsrp;
    }

    public int getSnr() {
        try {
            signalLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AppLog.logErrorException(TAG, "getSnr", e);
        }
        AppLog.logDebugObjects(TAG, "getSnr", snr);
        return snr;
    }

    public void init() {
        // Everything below depends on these assignments. Apart from unregisterCellListener, the
        // register and unregister methods check for null and log before returning.
        context = AppContext.getInstance().getContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        signalStrengthListener = new CellSignalListener();
        signalLevelListener = new SignalLevelListener();
        IntentFilter intentFilter = new IntentFilter();
        // 监听wifi/移动网络开启/关闭广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        ContextExtKt.registerReceiverCompat(context, connectivityReceiver, intentFilter, true);
    }

    public boolean registerCellListener() {
        // Returns false if init has not run.
        if (context == null || telephonyManager == null || signalStrengthListener == null) {
            AppLog.logDebugWithTag(TAG, "mContext == null or mPhone == null or mPhoneStateListener == null");
            return false;
        }
        int subId = getDefaultDataSubId();
        AppLog.logDebugObjects(TAG, "registerListener subId", subId);
        // With no default data subscription the one-shot reading is not started and the latch is
        // not reset.
        if (subId == -1) {
            return false;
        }
        try {
            // Sets the listener's private mSubId so it follows the default data subscription. If
            // that fails, false is returned and nothing is registered.
            Field field = PhoneStateListener.class.getDeclaredField("mSubId");
            field.setAccessible(true);
            field.set(signalStrengthListener, subId);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "mSubId", e);
            return false;
        }
        // A new latch is created before listening, so the getters wait for this registration's
        // callback rather than return at once on an earlier count-down.
        signalLatch = new CountDownLatch(1);
        try {
            telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (NoSuchMethodError e) {
            AppLog.logDebugThrowable(TAG, "NoSuchMethodError", e);
        }
        // True means the subscription was set; a NoSuchMethodError from listen is only logged.
        return true;
    }

    public void registerSignalLevelListener() {
        if (context == null || telephonyManager == null || signalLevelListener == null) {
            AppLog.logDebugWithTag(TAG, "mContext == null or mPhone == null or mHttpMonitorListener == null");
            return;
        }
        int subId = getDefaultDataSubId();
        AppLog.logDebugObjects(TAG, "registerListener subId", subId);
        // Unlike registerCellListener, it still registers when the sub id is -1 or setting the
        // field fails, using whatever subscription the listener already holds.
        if (subId != -1) {
            try {
                Field field = PhoneStateListener.class.getDeclaredField("mSubId");
                field.setAccessible(true);
                field.set(signalLevelListener, subId);
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "mSubId", e);
            }
        }
        try {
            telephonyManager.listen(signalLevelListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (NoSuchMethodError e) {
            AppLog.logDebugThrowable(TAG, "NoSuchMethodError", e);
        }
    }

    public void unregisterSignalLevelListener() {
        if (telephonyManager == null || signalLevelListener == null) {
            AppLog.logDebugWithTag(TAG, "mPhone == null or mHttpMonitorListener == null");
            return;
        }
        try {
            telephonyManager.listen(signalLevelListener, PhoneStateListener.LISTEN_NONE);
        } catch (NoSuchMethodError e) {
            AppLog.logDebugThrowable(TAG, "NoSuchMethodError", e);
        }
        // Resets the monitor values when not on mobile data. The cleared operator name lets
        // SignalLevelListener fetch it again after the next registration.
        HttpMonitorData.setSignalStrength(0);
        HttpMonitorData.setSimOperatorName("");
    }

    public void unregisterCellListener() {
        try {
            // No null check, so init must have run.
            telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
        } catch (NoSuchMethodError e) {
            AppLog.logDebugThrowable(TAG, "NoSuchMethodError", e);
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts within 1000 ms of the last one handled. For example, if one was
            // handled at 5000 ms, one at 5800 is ignored and one at 6000 is handled, since 6000 −
            // 5000 is not below 1000.
            if (SystemClock.elapsedRealtime() - lastReceiveTime < 1000) {
                return;
            }
            // The time is set only when a broadcast is handled, so ignored broadcasts do not
            // extend the window.
            lastReceiveTime = SystemClock.elapsedRealtime();
            refreshSignalListeners(context);
            try {
                // Refreshes the DNS servers used by HttpEventListener after each handled
                // connectivity change; any failure is only logged.
                HttpEventListener.setDnsAddresses(HttpEventListener.getDnsServers());
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
        }
    }

    class SignalLevelListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Updates on every callback while registered, unlike CellSignalListener.
            HttpMonitorData.setSignalStrength(signalStrength.getLevel());
            // The operator name is fetched only while it is empty, so it is looked up once per
            // registration.
            if (TextUtils.isEmpty(HttpMonitorData.getSimOperatorName())) {
                HttpMonitorData.setSimOperatorName(telephonyManager.getSimOperatorName());
            }
        }
    }
}
