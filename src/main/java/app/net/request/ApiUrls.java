package app.net.request;

import android.net.Uri;
import android.text.TextUtils;

import app.config.AppStoreHosts;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The URL catalogue of the store's server API: every endpoint the app requests, built once at
 * class load from the hosts of {@link AppStoreHosts}.
 * <p>
 * The region's host array is chosen by the system property {@code appstore.region} (br, sca,
 * asia, id, in, ru; asia when unset). The system property {@code appstore.server} (or the
 * environment variable {@code APPSTORE_SERVER}), a base such as {@code http://127.0.0.1:8080},
 * points every host slot at one server instead, e.g. the stand-in server of stubs/. Both must be
 * set before this class is first used.
 */
public final class ApiUrls {

    /** Hosts and scheme in use. */
    public static final class HostConfig {
        public final String scheme;
        /** main, update, analyzer, upload, timer, config, minor, third: same slots as AppStoreHosts. */
        public final String[] hosts;
        public final String defaultHost;
        public final String baseUrl;
        public final String region;

        HostConfig(String scheme, String[] hosts, String region) {
            this.scheme = scheme;
            this.hosts = hosts;
            this.defaultHost = hosts[0];
            this.baseUrl = scheme + "://" + hosts[0] + "/";
            this.region = region;
        }
    }

    private static final String[] SLOT_KEYS = {"main", "update", "analyzer", "upload", "timer", "config", "minor", "third"};

    public static final HostConfig defaultConfig = loadConfig();

    /**
     * The main host (host[:port]) that the code puts after "https://" (the ROM app lists of the
     * auto update): with the server setting, its HTTPS side, {@code appstore.server.tls}, when set.
     */
    public static final String host = TextUtils.isEmpty(System.getProperty("appstore.server.tls"))
            ? defaultConfig.hosts[0] : Uri.parse(System.getProperty("appstore.server.tls")).getEncodedAuthority();
    /** Requests to this host are sent without the common signature. */
    public static final String UNSIGNED_HOST = defaultConfig.hosts[7];

    private static final String MAIN = defaultConfig.baseUrl;
    private static final String UPDATE = base(1);
    private static final String ANALYZER = base(2);
    private static final String UPLOAD = base(3);
    private static final String CONFIG = base(5);
    private static final String MINOR = base(6);
    private static final String THIRD = base(7);

    /** Detail requests carry this marker in their path. */
    public static final String INFO_MARKER = "/app/info";

    // ---- configuration
    public static final String CONFIG_URL = CONFIG + "config/launch";
    public static final String CONFIG_REQUEST_URL = CONFIG + "config/all";
    public static final String CONFIG_SOURCE_ALARM = CONFIG + "config/alarm";
    public static final String CONFIG_SOURCE_WIFI_CHANGE = CONFIG + "config/wifi";
    public static final String BOOT_GUIDE_CONFIG = CONFIG + "config/boot-guide";
    public static final String INSTALL_RECOMMEND_CONFIG = CONFIG + "config/install-recommend";
    public static final String PRE_CONNECT_URL = MAIN + "pre-connect";
    public static final String SPLASH_INFO_URL = MAIN + "launch/splash";
    public static final String NAVIGATION_ICON_URL = MAIN + "launch/navigation-icons";
    public static final String POPUP_ACT_URL = MAIN + "launch/popup";
    public static final String INSTALLED_NECESSARY_URL = MAIN + "launch/installed-necessary";
    public static final String MONTHLY_RECOMMEND_URL = MAIN + "launch/monthly-recommend";
    public static final String BOOT_GUIDE_URL = MAIN + "launch/boot-guide";
    public static final String OFFICIAL_GUIDE_URL = MAIN + "launch/official-guide";

    // ---- home and tabs
    public static final String HOME_APPS = MAIN + "home/apps";
    public static final String TOP_ADV = MAIN + "home/top-adv";
    public static final String HOME_WIDGET = MAIN + "home/widget";
    public static final String HOME_WIDGET_URL = MAIN + "home/widget/v2";
    public static final String APP_CATEGORY_URL = MAIN + "category/list/apps";
    public static final String GAME_CATEGORY_URL = MAIN + "category/list/games";
    public static final String GAME_CATEGORY = MAIN + "category/list/games";
    public static final String URL_GAME_CATEGORY = MAIN + "rank/games/all";
    public static final String URL_GAME_TASK_TAB = MAIN + "rank/games/task";
    public static final String URL_GAME_CHOICENESS_TAB = MAIN + "rank/games/choice";
    public static final String URL_GAME_GOOD_TAB = MAIN + "rank/games/good";
    public static final String URL_MUST_HAVE_GAMES = MAIN + "rank/games/must-have";
    /** App tab pages: all, rank and new (the categories page is APP_CATEGORY_URL, a category list). */
    public static final String URL_APP_ALL_TAB = MAIN + "rank/apps/all";
    public static final String URL_APP_RANK_TAB = MAIN + "rank/apps/rank";
    public static final String URL_APP_NEW_TAB = MAIN + "rank/apps/new";
    public static final String TOP_APP_LIST_URL = MAIN + "rank/apps/top";
    public static final String TOP_GAME_LIST_URL = MAIN + "rank/games/top";
    public static final String APP_RANK_LIST = MAIN + "rank/apps/list";
    public static final String GAME_RANK_LIST = MAIN + "rank/games/list";
    public static final String TOP_CATEGORY_APPS = MAIN + "rank/category/top";
    public static final String ORGANIC_CATEGORY_APPS = MAIN + "category/apps/organic";

    // ---- lists
    public static final String CATEGORY_APPS_URL = MAIN + "category/apps";
    public static final String CATEGORY_APP_LIST_URL = MAIN + "category/apps/list";
    public static final String CATEGORY_RANK_URL = MAIN + "category/apps/rank";
    public static final String TAG_APP_LIST = MAIN + "tag/apps";
    public static final String TAG_APP_LIST_URL = MAIN + "tag/apps/list";
    public static final String APP_TAG_LIST = MAIN + "tag/list";
    public static final String TOPIC_APP_LIST = MAIN + "topic/apps";
    public static final String TOPIC_APP_LIST_URL = MAIN + "topic/apps/list";
    public static final String HISTORY_TOPIC_LIST_URL = MAIN + "topic/history";
    public static final String DEVELOPER_APPS_URL = MAIN + "developer/apps";
    public static final String DEVELOPER_APP_LIST_URL = MAIN + "developer/apps/list";
    public static final String RECOMMEND_LIST = MAIN + "recommend/list";
    public static final String RECOMMEND_LIST_URL = MAIN + "recommend/list/page";
    public static final String RECOMMEND_URL = MAIN + "recommend/module";
    public static final String RECOMMEND_APPS_URL = MAIN + "recommend/apps";
    public static final String RECOMMEND_APP_LIST = MAIN + "recommend/apps/list";
    public static final String RECOMMEND_INNER_URL = MAIN + "recommend/inner";
    public static final String RECOMMEND_OUTER_URL = MAIN + "recommend/outer";
    public static final String PUSH_RECOMMEND = MAIN + "recommend/push";
    public static final String UNINSTALL_RECOMMEND_URL = MAIN + "recommend/uninstall";
    public static final String NECESSARY_DOWNLOAD_ORDER = MAIN + "recommend/necessary-order";
    public static final String APP_OUTER_RELATE_APPS = MAIN + "recommend/relate";

    // ---- detail
    public static final String APP_DETAIL = MAIN + "app/info/detail";
    public static final String APP_DETAIL_URL = MAIN + "app/info/simple";
    public static final String APP_DETAIL_EXTRA = MAIN + "app/info/extra";
    public static final String DETAIL_CACHE_URL = MAIN + "app/info/cache";
    public static final String APP_INFO_BY_PACKAGE = MAIN + "app/info/package";
    public static final String DETAIL_SSP_URL = MAIN + "app/ssp";
    public static final String APP_VERSION = MAIN + "app/version";
    public static final String HALF_SCREEN_DETAIL = MAIN + "app/info/half-screen";
    public static final String HALF_SCREEN_DETAIL_URL = MAIN + "app/info/half-screen/v2";
    public static final String THIRD_HALF_SCREEN = THIRD + "third/half-screen";
    public static final String THIRD_APK_SECURITY_CHECK = THIRD + "third/apk-security";
    public static final String AUTH_WIFI_CHECK_URL = MAIN + "download/wifi-auth";
    public static final String SSP_CAST_INFO = MAIN + "ssp/cast";

    // ---- search
    public static final String SEARCH = MAIN + "search/apps";
    public static final String ASSOCIATION = MAIN + "search/association";
    public static final String HOT_WORDS = MAIN + "search/hot-words";
    public static final String SEARCH_CAROUSEL_WORD = MAIN + "search/carousel";
    public static final String SEARCH_ATMOSPHERE_INFO = MAIN + "search/atmosphere";
    public static final String SEARCH_RANKING_LIST_URL = MAIN + "search/rankings";
    public static final String SEARCH_FAQ_ISSUE_LIST_URL = MAIN + "search/faq/issues";
    public static final String SEARCH_FAQ_FEEDBACK_URL = MAIN + "search/faq/feedback";
    public static final String SEARCH_RECOMMEND_URL = MAIN + "search/recommend";
    public static final String SEARCH_RESULT_RECOMMEND_URL = MAIN + "search/result-recommend";

    // ---- update
    public static final String UPDATE_URL_ENTER = UPDATE + "update/check/enter";
    public static final String UPDATE_URL_ENTER_SOURCE4 = UPDATE + "update/check/enter4";
    public static final String UPDATE_URL_ENTER_OTHER = UPDATE + "update/check/other";
    public static final String UPDATE_URL_NOTIFY = UPDATE + "update/check/notify";
    public static final String UPDATE_URL_ALARM = UPDATE + "update/check/alarm";
    public static final String CHECK_UPDATE_URL = UPDATE + "update/check/auto";
    public static final String CHECK_UPDATE_BY_WIFI_URL = UPDATE + "update/check/wifi";
    /** The necessary apps offered with pending updates (UpdateNecessaryModel). */
    public static final String UPDATE_NECESSARY_URL = UPDATE + "update/necessary";

    // ---- install, records, reports
    public static final String INSTALL_RECORD_DETAIL_URL = MAIN + "install/records";
    public static final String INSTALL_GUIDE_DETAIL = MAIN + "install/guide";
    public static final String INSTALL_FAIL_GUIDE_URL = MAIN + "install/fail-guide";
    public static final String APP_INSTALLATION_TIME_URL = MAIN + "install/time";
    public static final String APP_INSTALLATION_PRE_DIC_TIME_URL = MAIN + "install/time/predict";
    /** The word "scene" in the path is replaced by the asking scene's number. */
    public static final String FAST_INSTALL_PRIORITY_URL = MAIN + "install/fast-priority/scene";
    public static final String PRE_APP_DELETE_CHECK_URL = MAIN + "install/pre-delete";
    public static final String INSTALL_REFERRER_URL = ANALYZER + "report/referrer";
    public static final String COMPLEMENT_REPORT_URL = ANALYZER + "report/complement";
    /** The analytics SDK's event batches (com.vivo.analytics.EventUploader). */
    public static final String DATA_REPORT_URL = ANALYZER + "report/data";
    public static final String UPLOAD_INSTALLED = UPLOAD + "upload/installed";
    public static final String UPLOAD_GAID = UPLOAD + "upload/gaid";
    public static final String UPLOAD_BUNDLE_INFO_URL = UPLOAD + "upload/bundle";
    public static final String FEEDBACK_URL = UPLOAD + "feedback";
    public static final String APP_FEEDBACK_URL = UPLOAD + "feedback/app";

    // ---- notices
    public static final String NOTICE_URL = MINOR + "notice/content";

    // ---- game orders
    public static final String GAME_ORDER_URL = MAIN + "game/order";
    public static final String GAME_CANCEL_ORDER_URL = MAIN + "game/order/cancel";
    public static final String MY_ORDER_LIST = MAIN + "game/order/mine";
    public static final String RECOMMEND_ORDER_LIST = MAIN + "game/order/recommend";
    public static final String GAME_ORDER_MESSAGE = MAIN + "game/order/message";

    // ---- desktop folders
    public static final String DESKTOP_FOLDER_APP = "desktop_folder_app";
    public static final String DESKTOP_FOLDER_GAME = "desktop_folder_game";
    public static final String DESKTOP_FOLDER_URL = MAIN + "folder/desktop";
    public static final String DESKTOP_FOLDER_APP_URL = MAIN + "folder/apps";
    public static final String DESKTOP_FOLDER_GAME_URL = MAIN + "folder/games";
    public static final String DESKTOP_FOLDER_PRELOAD_URL = MAIN + "folder/preload/apps";
    public static final String DESKTOP_FOLDER_PRELOAD_SOURCE = MAIN + "folder/preload/games";
    public static final String DESKTOP_FOLDER_PRELOAD_EXTRA_URL = MAIN + "folder/preload/extra";
    public static final String APP_FOLDER = MAIN + "folder/apps/v2";
    public static final String GAME_FOLDER = MAIN + "folder/games/v2";
    public static final String APP_FOLDER_ICON_URL = MAIN + "folder/icon/apps";
    public static final String GAME_FOLDER_ICON_URL = MAIN + "folder/icon/games";

    // ---- paths watched by the network layer
    /** Requests that carry the advertising id. */
    public static final Set<String> PRE_GAID_PATHS = paths(UPLOAD_GAID, INSTALL_REFERRER_URL);
    /** Requests whose timings are reported: launch, home, detail and search. */
    public static final Set<String> MONITORED_PATHS_A = paths(SPLASH_INFO_URL, CONFIG_URL, HOME_APPS, TOP_ADV);
    public static final Set<String> MONITORED_PATHS_B = paths(APP_DETAIL, APP_DETAIL_URL, APP_DETAIL_EXTRA);
    public static final Set<String> MONITORED_PATHS_C = paths(SEARCH, ASSOCIATION, HOT_WORDS);

    private static final Set<String> ALL_PATHS = paths(CONFIG_URL, CONFIG_REQUEST_URL, HOME_APPS, TOP_ADV,
            HOME_WIDGET, HOME_WIDGET_URL, APP_DETAIL, APP_DETAIL_URL, APP_DETAIL_EXTRA, SEARCH, ASSOCIATION,
            HOT_WORDS, RECOMMEND_URL, RECOMMEND_LIST, CATEGORY_APPS_URL, TOPIC_APP_LIST, TAG_APP_LIST,
            UPDATE_URL_ENTER, CHECK_UPDATE_URL, SPLASH_INFO_URL);

    private ApiUrls() {
    }

    private static HostConfig loadConfig() {
        String region = System.getProperty("appstore.region", "asia").toLowerCase(Locale.ROOT);
        String[] hosts;
        switch (region.toLowerCase(Locale.ROOT)) {
            case "br":
                hosts = AppStoreHosts.brazilHosts;
                break;
            case "sca":
                hosts = AppStoreHosts.scaHosts;
                break;
            case "id":
                hosts = AppStoreHosts.indonesiaHosts;
                break;
            case "in":
                hosts = AppStoreHosts.indiaHosts;
                break;
            case "ru":
                hosts = AppStoreHosts.russiaHosts;
                break;
            default:
                region = "asia";
                hosts = AppStoreHosts.asiaHosts;
                break;
        }
        String server = System.getProperty("appstore.server");
        if (TextUtils.isEmpty(server)) {
            server = System.getenv("APPSTORE_SERVER");
        }
        if (!TextUtils.isEmpty(server)) {
            Uri uri = Uri.parse(server);
            String one = uri.getEncodedAuthority();
            String[] all = new String[hosts.length];
            Arrays.fill(all, one);
            return new HostConfig(uri.getScheme() == null ? "http" : uri.getScheme(), all, region);
        }
        return new HostConfig("https", hosts.clone(), region);
    }

    private static String base(int slot) {
        return defaultConfig.scheme + "://" + defaultConfig.hosts[slot] + "/";
    }

    private static Set<String> paths(String... urls) {
        Set<String> set = new HashSet<>();
        for (String url : urls) {
            set.add(Uri.parse(url).getEncodedPath());
        }
        return Collections.unmodifiableSet(set);
    }

    public static HostConfig getUrlConfig() {
        return defaultConfig;
    }

    public static Uri.Builder buildBaseUri(String url) {
        return Uri.parse(url).buildUpon();
    }

    /** The host of a slot ("main", "update", ... "third"); the main host for an unknown key. */
    public static String getHostByKey(String key) {
        for (int i = 0; i < SLOT_KEYS.length; i++) {
            if (SLOT_KEYS[i].equals(key)) {
                return defaultConfig.hosts[i];
            }
        }
        return defaultConfig.hosts[0];
    }

    public static String getUsingMainDomain() {
        String main = host;
        int colon = main.indexOf(':');
        return colon > 0 ? main.substring(0, colon) : main;
    }

    public static String getExternalHost() {
        return defaultConfig.hosts[6];
    }

    public static boolean isApiHost(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return false;
        }
        for (String h : defaultConfig.hosts) {
            String name = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
            if (name.equalsIgnoreCase(hostName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsPath(String path) {
        return path != null && ALL_PATHS.contains(path);
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** The first domain for the default regions, the second for Russia, the third for Asia. */
    public static String selectDomain(String defaultDomain, String russiaDomain, String asiaDomain) {
        if ("ru".equals(defaultConfig.region)) {
            return russiaDomain;
        }
        if ("asia".equals(defaultConfig.region)) {
            return asiaDomain;
        }
        return defaultDomain;
    }

    public static String getNoticeUrl(int scene) {
        return NOTICE_URL + "?scene=" + scene;
    }

    public static String getNoticeUrl(int scene, String triggerScene) {
        if (TextUtils.isEmpty(triggerScene)) {
            return getNoticeUrl(scene);
        }
        return getNoticeUrl(scene) + "&triggerScene=" + Uri.encode(triggerScene);
    }

    public static String getRecommendUrl(String scene) {
        return RECOMMEND_URL + "?scene=" + Uri.encode(scene);
    }

    public static String getCommonRecommendUrl(String scene) {
        return RECOMMEND_APPS_URL + "?scene=" + Uri.encode(scene);
    }

    public static String getDesktopFolderAppUrl(String scene) {
        return DESKTOP_FOLDER_APP_URL + "?scene=" + Uri.encode(scene);
    }

    public static String getDesktopFolderGameUrl(String scene) {
        return DESKTOP_FOLDER_GAME_URL + "?scene=" + Uri.encode(scene);
    }

    public static String getAppFolderUrl(String guid) {
        return APP_FOLDER + "?guid=" + Uri.encode(guid == null ? "" : guid);
    }

    public static String getGameFolderUrl(String guid) {
        return GAME_FOLDER + "?guid=" + Uri.encode(guid == null ? "" : guid);
    }

    public static String getCdnUrl() {
        return MAIN + "cdn/";
    }

    /** Salt of the cached file names: changes with the server the app talks to. */
    public static String getCacheSalt() {
        return Integer.toHexString(defaultConfig.baseUrl.hashCode());
    }

    private static String page(String name) {
        return MINOR + "h5/" + name + "?lang=" + Locale.getDefault().getLanguage();
    }

    public static String getTermOfUseUrl() {
        return page("terms");
    }

    public static String getPrivacyPolicyUrl() {
        return page("privacy");
    }

    public static String getAutoUpdateIntroUrl() {
        return page("auto-update");
    }

    public static String getOpenSourceUrl() {
        return page("open-source");
    }

    /** Pages that open outside the app's web view: terms, privacy and auto-update pages. */
    public static String getPrimaryExcludedUrl() {
        return MINOR + "h5/terms";
    }

    public static String getSecondaryExcludedUrl() {
        return MINOR + "h5/privacy";
    }

    public static String getTertiaryExcludedUrl() {
        return MINOR + "h5/auto-update";
    }
}
