/*
 * Holds fixed statistics and reporting endpoints, each built by adding a path to the default base
 * URL.
 */
package app.net.request;

public class UrlConfig {
    /**
     * 下载统计
     */
    public static final String DOWNLOAD_URL = ApiUrls.buildBaseUri(ApiUrls.defaultConfig.baseUrl)
            .appendEncodedPath("user/download").toString();

    /**
     * 升级统计
     */
    public static final String UPGRADE_URL = ApiUrls.buildBaseUri(ApiUrls.defaultConfig.baseUrl)
            .appendEncodedPath("user/upgrade").toString();

    /**
     * 主域名不可用 app store上报接口
     */
    public static final String BAK_DOMAIN_ERROR_URL = ApiUrls.buildBaseUri(ApiUrls.defaultConfig.baseUrl)
            .appendEncodedPath("user/bak-domain-error").toString();
}
