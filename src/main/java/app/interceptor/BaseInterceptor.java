package app.interceptor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.BaseAppInfo;

/**
 * Base class for the checks run before a download.
 */
public abstract class BaseInterceptor {
    /**
     * Negative codes returned by check. InterceptorChain compares against these exact values, so
     * each must stay unique and below zero.
     */
    static int resultLocalLimit = -1;
    static int resultDownloadDialog = -2;
    static int resultMobileNet = -3;
    static int resultSpace = -4;
    static int resultNotNetTips = -5;
    static int resultPriority = -6;
    static int resultNotCompatible = -7;

    protected final Context context;
    protected final Handler mainHandler;

    public BaseInterceptor() {
        this.context = AppStoreApplication.getAppContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * check runs on the caller's thread, and its code is returned at once. For a negative code,
     * the dispatch and handle are posted to the main thread and run afterwards. handle runs only
     * when canShowUi is false.
     */
    public final int intercept(BaseAppInfo info, boolean isRemote, boolean canShowUi) {
        int interceptResult = check(info, isRemote);
        if (interceptResult < 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    InterceptRegistry.INSTANCE.dispatchIntercept();
                    if (!canShowUi) {
                        handle(info, isRemote);
                    }
                }
            });
        }
        return interceptResult;
    }

    /**
     * Handle interception logic
     * 
     * @param info       application information
     * @param isRemote   whether it is a remote trigger
     */
    abstract void handle(BaseAppInfo info, boolean isRemote);

    /**
     * Check for interception
     *
     * @param info       application information
     * @param isRemote   whether it is a remote trigger
     * @return <0 means intercepted; >=0 means not intercepted
     */
    abstract int check(BaseAppInfo info, boolean isRemote);
}
