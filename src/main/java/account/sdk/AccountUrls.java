/*
 * Builds every account-service endpoint URL once, in the static initializer, on first use of the
 * class. The main host comes from a RegionConfig chosen by the RegionInfo country. The chosen host
 * is then passed as the fallback to SdkEventDispatcher under a key that depends on the sub-brand
 * flag. A second host for profile updates depends only on whether the country is "IN" and on the
 * sub-brand flag. Each URL is one of the two hosts plus a fixed path, so the values stay the same
 * for the life of the process.
 */
package account.sdk;


public final class AccountUrls {

    public static final String validateAccountTokenUrl;
    public static final String validateSdkTokenUrl;
    public static final String validateTokenUrl;
    public static final String verifyPwdUrl;
    public static final String userShowUrl;
    public static final String avatarUrl;

    public static final String openTokenUrl;

    public static final String updateAvatarUrl;
    public static final String updateUserInfoUrl;
    public static final String userCategoryInfoUrl;
    public static final String usrlgValidateTokenUrl;

    static {
        StringBuilder mainSb = new StringBuilder();
        mainSb.append("https://");

        RegionInfo regionInfo = RegionInfo.getInstance();
        AccountLogger.logDebug("AccountSystemProperties", "countryCode : " + regionInfo.country);
        RegionConfig regionConfig = null;
        String country = regionInfo.country;
        // The country must be non-null, since switching on a null String throws here and fails
        // class initialization.
        switch (country) {
            case "ZA":
            case "AU":
            case "TR":
            case "PE":
            case "IL":
            case "CL":
            case "CO":
            case "UK":
            case "MX":
                // These nine codes share one config class, which is given the country code itself.
                regionConfig = new AustraliaUsrsysApi(country);
                break;
            case "RU":
                regionConfig = new RussiaUsrsysApi();
                break;
            case "IN":
                regionConfig = new IndiaUsrsysApi();
                break;
            case "ENA":
            case "EEA":
                regionConfig = new EuRegionConfig();
                break;
            default:
                // Every country not listed above uses this config.
                regionConfig = new AsiaEnvironment();
                break;
        }

        // For EuRegionConfig, which keeps the default domain, this gives
        // "eu-usrsys-api.accountsvc.example".
        String basicApi = regionConfig.getHostPrefix() + "." + regionConfig.getHostDomain() + ".example";
        if (AccountUtils.isSubBrand()) {
            basicApi = SdkEventDispatcher.getInstance().getValue("IQOO_BBKAccount_main_key", basicApi);
        } else {
            basicApi = SdkEventDispatcher.getInstance().getValue("BBKAccount_main_key", basicApi);
        }
        mainSb.append(basicApi);

        String hostPrefix;
        String hostSymbol = "accountsvc";
        StringBuilder updaterSb = new StringBuilder();
        updaterSb.append("https://");

        RegionInfo regionInfo1 = RegionInfo.getInstance();
        AccountLogger.logDebug("AccountSystemProperties", "countryCode : " + regionInfo1.country);
        // Only "IN" gets the in- prefix; every other country, including ones with their own main
        // config, uses asia-.
        if ("IN".equals(regionInfo1.country)) {
            hostPrefix = "in-accountinfo-api.";
        } else {
            hostPrefix = "asia-accountinfo-api.";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(hostPrefix);
        if (AccountUtils.isSubBrand()) {
            hostSymbol = "brandsvc";
        }
        sb.append(hostSymbol);
        sb.append(".example");
        updaterSb.append(sb.toString());

        final String updateIpPort = updaterSb.toString();
        final String baseUrl = mainSb.toString();

        validateAccountTokenUrl = baseUrl + "/login/validateAccountToken";
        validateSdkTokenUrl = baseUrl + "/login/user/validateSDKToken";
        validateTokenUrl = baseUrl + "/auth/user/validateToken";
        verifyPwdUrl = baseUrl + "/v2/main/verifyPwd";
        userShowUrl = baseUrl + "/v2/main/user/show";
        avatarUrl = baseUrl + "/v2/main/getAvatar";
        openTokenUrl = baseUrl + "/login/user/getOpenToken";

        // The three update endpoints use the second host; all others, including the last one
        // below, use the main host.
        updateAvatarUrl = updateIpPort + "/userplatform/sdk/update/avatar";
        updateUserInfoUrl = updateIpPort + "/userplatform/sdk/update/userinfo";
        userCategoryInfoUrl = updateIpPort + "/userplatform/sdk/category/userinfo";

        usrlgValidateTokenUrl = baseUrl + "/usrlg/sdk/validateToken";
    }
}
