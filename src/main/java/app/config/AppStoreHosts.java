/*
 * Holds the host names of the store's regional servers as one public constant array per region.
 * Every array has eight entries in the same order of roles: main, update, analyzer, upload, timer,
 * config, minor and third. The same index therefore picks the same kind of host in any region. The
 * Brazil array's comments mark the main-site, upload, time-sync, config and third-party entries.
 * The class only holds data: it declares no methods.
 */
package app.config;

/**
 * Final and holds only static fields, so it is only read through its arrays and never extended.
 */
public final class AppStoreHosts {
    /**巴西*/
    public static final String [] brazilHosts = new String[]{
            "br-main-appstore.store-alpha.example",//主站域名
            "br-update-appstore.store-alpha.example",
            "br-analyzer-appstore.store-alpha.example",
            "br-upload-appstore.store-alpha.example",//上传域名
            "br-timer-appstore.store-alpha.example",//校时域名
            "br-config-appstore.store-alpha.example",//配置域名
            "br-minor-appstore.store-alpha.example",
            "br-third-appstore.store-alpha.example"//第三方域名
    };
    /**
     * This is the one array without a region comment. Its hosts share the domain used by the Asia,
     * Indonesia, India and Russia arrays, while Brazil's hosts use a separate domain.
     */
    public static final String [] scaHosts = new String[]{
            "sca-main-appstore.store-beta.example",
            "sca-update-appstore.store-beta.example",
            "sca-analyzer-appstore.store-beta.example",
            "sca-upload-appstore.store-beta.example",
            "sca-timer-appstore.store-beta.example",
            "sca-config-appstore.store-beta.example",
            "sca-minor-appstore.store-beta.example",
            "sca-third-appstore.store-beta.example"
    };
    /**亚洲*/
    public static final String[] asiaHosts=new String[]{
            "asia-main-appstore.store-beta.example",
            "asia-update-appstore.store-beta.example",
            "asia-analyzer-appstore.store-beta.example",
            "asia-upload-appstore.store-beta.example",
            "asia-timer-appstore.store-beta.example",
            "asia-config-appstore.store-beta.example",
            "asia-minor-appstore.store-beta.example",
            "asia-third-appstore.store-beta.example"};

    /**印度尼西亚*/
    public static final String[] indonesiaHosts=new String[]{
            "id-main-appstore.store-beta.example",
            "id-update-appstore.store-beta.example",
            "id-analyzer-appstore.store-beta.example",
            "id-upload-appstore.store-beta.example",
            "id-timer-appstore.store-beta.example",
            "id-config-appstore.store-beta.example",
            "id-minor-appstore.store-beta.example",
            "id-third-appstore.store-beta.example"};

    /**印度*/
    public static final String[] indiaHosts=new String[]{
            "in-main-appstore.store-beta.example",
            "in-update-appstore.store-beta.example",
            "in-analyzer-appstore.store-beta.example",
            "in-upload-appstore.store-beta.example",
            "in-timer-appstore.store-beta.example",
            "in-config-appstore.store-beta.example",
            "in-minor-appstore.store-beta.example",
            "in-third-appstore.store-beta.example",
    };
    /**俄罗斯*/
    public static final String[] russiaHosts=new String[]{
            "ru-main-appstore.store-beta.example",
            "ru-update-appstore.store-beta.example",
            "ru-analyzer-appstore.store-beta.example",
            "ru-upload-appstore.store-beta.example",
            "ru-timer-appstore.store-beta.example",
            "ru-config-appstore.store-beta.example",
            "ru-minor-appstore.store-beta.example",
            "ru-third-appstore.store-beta.example"
    };
}
