/*
 * Handles intents one at a time on a private HandlerThread, in the way IntentService does, but can
 * also receive intents through a binder. onStartCommand and the binder callback both post to the
 * same ServiceHandler, so started and bound intents share one ordered queue. Subclasses implement
 * onHandleIntent, which runs on that worker thread.
 */
package com.vivo.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Subclasses must pass a name, which becomes part of the worker thread's name.
 */
public abstract class BindIntentService extends Service {
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    private String mName;
    private boolean mRedelivery;
    private IntentBinder mBinder;

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // After the subclass handles the intent, stopSelf gets the message's start id.
            // Binder-sent messages leave arg1 at the 0 given by obtainMessage.
            onHandleIntent((Intent) msg.obj);
            stopSelf(msg.arg1);
        }
    }

    public BindIntentService(String name) {
        mName = name;
    }

    protected abstract void onHandleIntent(Intent intent);

    /**
     * Requires onCreate to have run, because mServiceHandler is created there.
     */
    protected final void sendIntentToHandler(Intent intent) {
        Message msg = mServiceHandler.obtainMessage();
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    public boolean isRedelivery() {
        return mRedelivery;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        mBinder = new IntentBinder();
        mBinder.setCallback(new IntentBinder.IntentCallback() {
            @Override
            public void handleIntent(Intent intent) {
                sendIntentToHandler(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the worker thread and drops any queued intents that have not
        // been handled.
        mServiceLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        // Returns START_NOT_STICKY unless isRedelivery is true, so a killed service is not
        // restarted to replay the intent.
        return isRedelivery() ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }
}
