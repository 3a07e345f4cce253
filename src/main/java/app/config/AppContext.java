package app.config;

import android.content.Context;

import com.vivo.appstore.utils.AppLog;

public class AppContext {
    //应用商店包名
    private static final String APP_STORE_PACKAGE_NAME = "com.vivo.appstore";
    /**
     * This stays null until setContext is called with a non-null value. getContext only logs in
     * that case and still returns null.
     */
    private Context context;
    public static AppContext getInstance(){
        return SingletonHolder.instance;
    }

    /** The same instance as {@link #getInstance()}. */
    public static AppContext get() {
        return getInstance();
    }

    /** Sets the application context once the app starts; same as {@link #setContext}. */
    public void init(Context context) {
        setContext(context);
    }

    public Context getContext() {
        if(context==null){
            AppLog.logInfo("CoreApplicationContext", "mContext is null , must call setApplicationContext when application create !");
        }
        return context;
    }

    /**
     * 当前包是否是应用商店
     */
    public boolean isAppStorePackage(String packageName) {
        return APP_STORE_PACKAGE_NAME.equals(packageName);
    }

    /**
     *
     * @param context 应用的上下文
     */
    public void setContext(Context context) {
        // A null argument is ignored, so once a context is set it cannot be cleared.
        if (context != null) {
            this.context = context;
        }
    }
    /**
     * 创建一个静态私有类
     */
    private static class SingletonHolder {
        /**
         * 利用对象 不需要考虑线程安全
         */
        private static final AppContext instance = new AppContext();
    }

    /**
     * 私有化 防止外部 new 的创建对象
     */
    private AppContext(){

    }
}
