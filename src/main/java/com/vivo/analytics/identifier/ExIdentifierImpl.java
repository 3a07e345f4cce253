/*
 * Supplies the AAID, OAID, UDID and VAID from an IdSupplier that the MdidSdkHelper SDK returns
 * asynchronously after init. A latch and a ready flag connect the two sides. The callback stores
 * the supplier and releases the latch. Each getter that finds ready false blocks on the latch for
 * up to timeoutSeconds, then reads the supplier. When init gets a result code other than 0 or
 * 1008614, it releases the latch itself, so getters return the empty string or false instead of
 * waiting.
 */
package com.vivo.analytics.identifier;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ExIdentifierImpl implements Identifier {
    private static final String TAG = "ExIdentifier";
    /**
     * Has a count of one and is released either by the callback or by init. Once released, later
     * waits return at once.
     */
    private CountDownLatch readyLatch;
    private IdSupplier supplier;
    private boolean ready;
    private int timeoutSeconds;

    public ExIdentifierImpl(int timeoutSeconds) {
        readyLatch=new CountDownLatch(1);
        this.timeoutSeconds=timeoutSeconds;
    }


    @Override
    public final String getAAID() {
        if (!ready) {
            waitUntilReady();
        }
        // A null supplier yields the empty string rather than null. This happens after a timeout,
        // or when init released the latch without a callback.
        return supplier != null ? supplier.getAAID() : "";
    }

    @Override
    public final String getOAID() {
        if (!ready) {
            waitUntilReady();
        }
        return supplier != null ? supplier.getOAID() : "";
    }

    @Override
    public final String getUDID() {
        if (!ready) {
            waitUntilReady();
        }
        return supplier != null ? supplier.getUDID() : "";
    }

    @Override
    public final String getVAID() {
        if(!ready){
            waitUntilReady();
        }
       return supplier!=null ? supplier.getVAID() : "";
    }

    @Override
    public final void init(Context context) {
        // Stays -1 if InitSdk throws, and -1 then falls into the release branch below.
        int code = -1;
        try {
            LogUtil.i("ExIdentifier", "init mas sdk");
            code = MdidSdkHelper.InitSdk(context, true, new IdentifierCallbackImpl());
        } catch (Throwable e) {
            LogUtil.i("ExIdentifier", e.toString());
        }
        LogUtil.i("ExIdentifier", "init mas code: " + code);
        // Any other result code means no callback will arrive, so stop waiting
        if (code != 0 && code != 1008614) {
            this.ready = true;
            this.readyLatch.countDown();
        }
    }

    @Override
    public final boolean isSupported() {
        if (!ready)
            waitUntilReady();
        return supplier != null && supplier.isSupported();
    }
    /**
     * Returns on release, timeout or interrupt alike, so callers must cope with supplier still
     * being null.
     */
    private void waitUntilReady(){
        LogUtil.i(TAG,"checkIsReady");
        try {
            readyLatch.await(timeoutSeconds,TimeUnit.SECONDS);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

    }

    @NoPorGuard
    class IdentifierCallbackImpl implements IIdentifierListener {
        /**
         * Keeps the supplier even when isSupport is false. isSupported() then asks the supplier
         * itself.
         */
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            ExIdentifierImpl.this.supplier = idSupplier;
            ExIdentifierImpl.this.readyLatch.countDown();
            ExIdentifierImpl.this.ready = true;
        }
    }


}
