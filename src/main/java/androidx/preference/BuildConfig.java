package androidx.preference;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "androidx.preference";
    public static final String BUILD_TYPE = "release";
    /**
     *目标sdk版本
     */
    public static final int TARGET_SDK = 36;
    /**
     *产品区域版本名细分，如中国版、海外版
     */
    public static final String FLAVOR_area = "overseas";
    public static final String FLAVOR_platform = "android_36";
    /**
     *所有版本名的拼接
     */
    public static final String FLAVOR = "overseasAndroid_36";
    /**
     *外部引入的aar简称
     */
    public static final String AAR_NAME = "vandroidxpreference";
    /**
     *外部引入的aar版本
     */
    public static final String AAR_VERSION = "6.0.0.4";
    public static final String LOG_TAG = "vandroidxpreference_ex_6.0.0.4";
    /**
     *构建时间
     */
    public static final String BUILD_TIME = "周三 下午 2025-07-16 21:00:22.162 CST +0800";

    public static final int MODEL1 = 1;
    public static final int MODEL2=2;
    public static final int MODEL3=3;
    public static final int MODEL4=4;
    public static final int MODEL5=5;
    public static final int VMODEL0_1=1;
    public static final int VMODEL1=10;
    public static final int VMODEL2=20;
    public static final int VMODEL3=30;
    public static final int VMODEL4=40;
    public static final int VMODEL5=50;

    public static final int CUR_MODEL=100;
    public static final int CUR_VMODEL=100;

    public static final String TAG_FLAVORS = "EX";
}
