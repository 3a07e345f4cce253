/*
 * Stand-in for the app-store server, which cannot be had. A plain HTTP server on a free loopback
 * port that answers the requests the app's own request code sends (GET query or POST form
 * parameters), in the JSON the app's parsers read ({"result","code","msg","reqId","maxPage",
 * "pageNo","value"}), computed from the request and the catalogue (stubs/server/catalogue.txt):
 * search by word, detail by package or id, lists by category, topic, tag, developer or rank with
 * paging, the update check against posted "package|versionCode" pairs, placeholder PNGs for
 * icons and screenshots, and APK files to download (the download engine's pre-download answer,
 * then the file in byte ranges from the HTTPS side on a second port: see Tls).
 *
 * Start: StoreServer.start() (own port) or StoreServer.shared() (one per JVM, also sets the
 * system property appstore.server that app.net.request.ApiUrls reads). Faults for tests:
 * setFault(pathPrefix, httpStatus, body), clearFaults().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StoreServer {
    public static final String PROPERTY = "appstore.server";
    /** The HTTPS base (https://127.0.0.1:port) of the server that PROPERTY names. */
    public static final String TLS_PROPERTY = "appstore.server.tls";
    private static final int PAGE_SIZE = 10;
    /** The recommendation scenes of the Games tab (ranking, new: GameCategoryFragment) and of the
     *  manage page's games list (AppManagerFragment), and those of the Apps tab and apps list. */
    private static final List<Integer> GAME_SCENES = java.util.Arrays.asList(20041, 20042, 80002);
    private static final List<Integer> APP_SCENES = java.util.Arrays.asList(20043, 20044, 80001);
    private static StoreServer shared;

    private final Catalogue catalogue;
    private final HttpServer http;
    private final HttpsServer https;
    private final Apks apks = new Apks();
    private final Map<String, Object[]> faults = new ConcurrentHashMap<>();
    private final java.util.Set<Long> orderedGames = ConcurrentHashMap.newKeySet();
    private final int port;
    private final int tlsPort;
    private final boolean remote;

    private StoreServer(Catalogue catalogue) throws IOException {
        this.catalogue = catalogue;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-store-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        port = http.getAddress().getPort();
        try {
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(Tls.context()) {
                @Override
                public void configure(com.sun.net.httpserver.HttpsParameters params) {
                    // TLS 1.2 with RSA key exchange: Robolectric puts Conscrypt first among this
                    // JVM's providers, and the JDK's TLS 1.3 and (EC)DHE key exchanges then fail
                    javax.net.ssl.SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                    ssl.setProtocols(new String[]{"TLSv1.2"});
                    ssl.setCipherSuites(new String[]{"TLS_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA"});
                    params.setSSLParameters(ssl);
                }
            });
        } catch (Exception e) {
            throw new IOException("stand-in HTTPS side did not start", e);
        }
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-store-server-tls");
            t.setDaemon(true);
            return t;
        }));
        https.start();
        tlsPort = https.getAddress().getPort();
        remote = false;
        // one handshake now, while the JDK's own providers are the only ones: Robolectric later
        // puts Conscrypt first, and the JDK's TLS classes set up after that fail
        HttpURLConnection c = (HttpURLConnection) new URL(tlsBaseUrl() + "/_stub/reset").openConnection();
        c.getInputStream().readAllBytes();
        c.disconnect();
    }

    /** A handle on a server started by another class loader of this JVM. */
    private StoreServer(int port) {
        this.catalogue = null;
        this.http = null;
        this.https = null;
        this.port = port;
        String tls = System.getProperty(TLS_PROPERTY, "");
        this.tlsPort = tls.isEmpty() ? -1 : Integer.parseInt(tls.replaceAll(".*:", ""));
        this.remote = true;
    }

    /** Starts a server on a free loopback port with the default catalogue. */
    public static StoreServer start() {
        try {
            return new StoreServer(Catalogue.load(Catalogue.defaultFile()));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /**
     * The server of this JVM: started at the first call, which also sets the system property
     * appstore.server to its base URL (set it before ApiUrls is first used).
     */
    public static synchronized StoreServer shared() {
        if (shared != null) {
            return shared;
        }
        String base = System.getProperty(PROPERTY);
        if (base != null && base.startsWith("http://127.0.0.1:")) {
            int p = Integer.parseInt(base.substring("http://127.0.0.1:".length()).replaceAll("/.*", ""));
            if (isListening(p)) {
                shared = new StoreServer(p);
                return shared;
            }
        }
        shared = start();
        System.setProperty(PROPERTY, shared.baseUrl());
        System.setProperty(TLS_PROPERTY, shared.tlsBaseUrl());
        return shared;
    }

    private static boolean isListening(int port) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int port() {
        return port;
    }

    /** http://127.0.0.1:port (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** https://127.0.0.1:tlsPort: the same answers over TLS (the download engine fetches files so). */
    public String tlsBaseUrl() {
        return "https://127.0.0.1:" + tlsPort;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
        }
    }

    /** Requests whose path starts with pathPrefix (no leading slash) get this status and body. */
    public void setFault(String pathPrefix, int status, String body) {
        control("/_stub/fault?path=" + enc(pathPrefix) + "&status=" + status + "&body=" + enc(body));
    }

    public void clearFaults() {
        control("/_stub/reset");
    }

    private void control(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            c.getInputStream().readAllBytes();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = ex.getRequestBody().readAllBytes();
                if (type == null || type.contains("x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            if (Boolean.getBoolean("appstore.server.log")) {
                System.out.println("== request " + path + " " + params.keySet());
            }
            if (path.startsWith("_stub/")) {
                if (path.equals("_stub/fault")) {
                    faults.put(params.get("path"), new Object[]{Integer.parseInt(params.get("status")), params.get("body")});
                } else {
                    faults.clear();
                }
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Map.Entry<String, Object[]> f : faults.entrySet()) {
                if (path.startsWith(f.getKey())) {
                    send(ex, (Integer) f.getValue()[0], "application/json",
                            String.valueOf(f.getValue()[1]).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (path.startsWith("img/")) {
                boolean icon = path.startsWith("img/icon/");
                int rgb = 0x3366CC ^ (path.hashCode() & 0x7F7F7F);
                send(ex, 200, "image/png", icon ? Png.solid(96, 96, rgb) : Png.solid(180, 320, rgb));
                return;
            }
            if (path.startsWith("download/") || path.startsWith("file/")) {
                String name = path.substring(path.indexOf('/') + 1).replace(".apk", "");
                Catalogue.App app = catalogue.byPackage(name.replaceAll("-\\d+$", ""));
                if (app == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("download/") && params.containsKey("dlVersion")) {
                    // the download engine's pre-download request (AppstorePreDownload, parsed by
                    // PreDownloadParser): code "10000", the file's URL, size and hash, and whether
                    // the app supports auto-open after its install (AutoOpenPresenter)
                    byte[] apk = apks.get(app);
                    String json = Json.write(Json.obj("code", "10000", "value", Json.obj(
                            "url", tlsBaseUrl() + "/file/" + name + ".apk", "apkSize", apk.length,
                            "hashId", sha256(apk), "source", 0, "security", 0, "sell", 0,
                            "supportAutoOpen", app.autoOpen ? 1 : 0)));
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                } else {
                    sendFile(ex, apks.get(app));
                }
                return;
            }
            if (path.startsWith("upgrade/")) {
                selfUpgrade(ex, path, params);
                return;
            }
            if (path.startsWith("h5/")) {
                String html = "<html><body><h1>" + path.substring(3) + "</h1><p>Stand-in page.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = Json.write(answer(path, params));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The upgrade library's server: "upgrade/query" (posted pkgName, versionCode) offers the version
     * code of the system property appstore.selfupgrade.versionCode when it is higher than the
     * posted one (stat 210, with the package's URL, size and MD5), else answers stat 200;
     * "upgrade/apk/<package>-<version>.apk" serves that package; "upgrade/report" takes events.
     */
    private void selfUpgrade(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (path.startsWith("upgrade/apk/")) {
            String name = path.substring("upgrade/apk/".length()).replace(".apk", "");
            int dash = name.lastIndexOf('-');
            byte[] apk = dash < 0 ? null : apks.get(selfApp(name.substring(0, dash), Integer.parseInt(name.substring(dash + 1))));
            send(ex, apk == null ? 404 : 200, "application/vnd.android.package-archive", apk == null ? new byte[0] : apk);
            return;
        }
        Map<String, Object> answer;
        int offered = Integer.getInteger("appstore.selfupgrade.versionCode", 0);
        String pkg = p.get("pkgName");
        long current = p.get("versionCode") == null ? 0 : Long.parseLong(p.get("versionCode"));
        if (path.startsWith("upgrade/query") && pkg != null && offered > current) {
            byte[] apk = apks.get(selfApp(pkg, offered));
            String md5;
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("MD5").digest(apk)) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                md5 = sb.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            answer = Json.obj("stat", 210, "vercode", offered, "vername", offered + ".0", "level", 1,
                    "durl", baseUrl() + "/upgrade/apk/" + pkg + "-" + offered + ".apk", "size", apk.length,
                    "md5", md5, "description", "Faster downloads and fixes.");
        } else {
            answer = Json.obj("stat", 200);
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Catalogue.App selfApp(String pkg, int versionCode) {
        Catalogue.App a = new Catalogue.App();
        a.pkg = pkg;
        a.name = "App Store";
        a.versionCode = versionCode;
        a.versionName = versionCode + ".0";
        a.size = 8 << 20; // the store's package: 8 MB when served at a rate (so that the store's own download runs across steps)
        return a;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // skip a broken pair
            }
        }
    }

    /** A file, or the byte range that a "Range: bytes=a-b" header asks for (206, Content-Range). */
    private static void sendFile(HttpExchange ex, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher m = range == null ? null
                : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches() || Integer.parseInt(m.group(1)) >= file.length) {
            send(ex, 200, "application/vnd.android.package-archive", file);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(m.group(2)), file.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        send(ex, 206, "application/vnd.android.package-archive", java.util.Arrays.copyOfRange(file, from, to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        // -Dappstore.server.rate=BYTES_PER_SECOND: APK files come at that rate, a tenth each 100 ms
        int rate = type.endsWith("archive") ? Integer.getInteger("appstore.server.rate", 0) : 0;
        int chunk = rate > 0 ? Math.max(1, rate / 10) : Math.max(1, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int from = 0; from < body.length; from += chunk) {
                out.write(body, from, Math.min(chunk, body.length - from));
                if (rate > 0) {
                    out.flush();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new java.io.InterruptedIOException();
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ answers

    private Map<String, Object> answer(String path, Map<String, String> p) {
        if (path.startsWith("config/launch")) {
            // the launch config (ConfigStoreHelper): install recommendations for apps that other
            // installers put on the device, with the virus-scan card, are on; jsonConfig
            // (ChildJsonConfigEntity) lists this server's host among the domains whose H5 pages
            // WebActivity opens (WebActivityUtil.isWhiteListUrl); detailPicNet, the detail
            // pictures' setting per network, is JSON text that saveConfigInfo reads. Switches that
            // system properties turn on (off or absent by default): folderSwitch (the desktop
            // folders, DesktopFolderCondition), halfScreen (HalfScreenConfigEntity: on for the
            // calling apps named, ALL for any), downloadGuide (OfficialGuideConfigEntity), and
            // thirdUpgradeTipWhiteList ("package|direction,...", AppConfigManager).
            Map<String, Object> config = Json.obj("interceptSwitch", true, "interceptAntivirusSwitch", true,
                    "jsonConfig", Json.write(Json.obj("domainWhiteList", Collections.singletonList("127.0.0.1"))),
                    "detailPicNet", Json.write(Json.obj("2g", "1", "3g", "1", "4g", "1", "5g", "1", "wifi", "1", "other", "1")),
                    "folderSwitch", Boolean.getBoolean("appstore.config.folderSwitch"),
                    "thirdUpgradeTipWhiteList", System.getProperty("appstore.config.thirdUpgradeTipWhiteList", ""));
            String halfScreen = System.getProperty("appstore.config.halfScreen");
            if (halfScreen != null) {
                config.put("halfScreen", Json.write(Json.obj("enable", true,
                        "whiteChannels", java.util.Arrays.asList(halfScreen.split(",")))));
            }
            if (Boolean.getBoolean("appstore.config.downloadGuide")) {
                config.put("downloadGuide", Json.write(Json.obj("enable", true)));
            }
            return ok(config, 1, 1);
        }
        if (path.startsWith("launch/official-guide")) {
            // OfficialGuideParser (the official guide): value, whether the store holds the
            // linked package, so that the guide may take the user to it
            return ok(find(p) != null, 1, 1);
        }
        if (path.startsWith("third/apk-security")) {
            // the security check of a local APK file (ApkInstallingGuideModel, ApkSecurityEntity):
            // a package the store holds is status 0 and can be had from the store (canDownload 1);
            // any other is status 1 (the guide suggests searching the store)
            boolean known = find(p) != null;
            return ok(Json.obj("status", known ? 0 : 1, "canDownload", known ? 1 : 0), 1, 1);
        }
        if (path.startsWith("third/half-screen") || path.startsWith("app/info/half-screen")) {
            // HalfScreenParser: jumpCode 1 carries appInfo, the button texts and a recommend
            // module (its apps are read when there are more than four).
            Catalogue.App app = find(p);
            if (app == null) {
                return ok(Json.obj("jumpCode", 0), 1, 1);
            }
            List<Catalogue.App> more = new ArrayList<>(byDownloads(catalogue.apps));
            more.remove(app);
            return ok(Json.obj("jumpCode", 1, "appInfo", detail(app),
                    "copyWriting", Json.obj("vAppstore", "Get it from App Store", "other", "Other stores"),
                    "recommendModule", Json.obj("sceneId", 97, "requestId", UUID.randomUUID().toString(),
                            "apps", apps(more.subList(0, Math.min(6, more.size()))))), 1, 1);
        }
        if (path.startsWith("app/") || path.startsWith("third/half-screen")) {
            Catalogue.App app = find(p);
            if (app == null) {
                return error(404, "no such app");
            }
            return ok(detail(app), 1, 1);
        }
        if (path.startsWith("update/check")) {
            return ok(updates(p.get("packages")), 1, 1);
        }
        if (path.startsWith("search/apps")) {
            List<Catalogue.App> found = catalogue.search(first(p, "keyWord", "keyword", "word"));
            Map<String, Object> answer = page(found, p, true, Json.obj("keyword", first(p, "keyWord", "keyword")));
            // a first page with results carries a row of other apps after the first result
            // (moduleList, moduleType 1: the app titles it itself and shows it with five apps or more)
            List<Catalogue.App> others = byDownloads(catalogue.apps);
            others.removeAll(found);
            if (!found.isEmpty() && toInt(firstOr(p, "1", "pageIndex", "pageNo", "page")) <= 1) {
                ((Map<String, Object>) answer.get("value")).put("moduleList", Collections.singletonList(Json.obj(
                        "moduleType", 1, "position", 1, "apps", apps(others.subList(0, Math.min(10, others.size()))))));
            }
            return answer;
        }
        if (path.startsWith("search/association")) {
            List<Catalogue.App> found = catalogue.search(first(p, "keyWord", "keyword", "word"));
            List<Object> words = new ArrayList<>();
            for (Catalogue.App a : found) {
                words.add(Json.obj("word", a.name));
            }
            return ok(Json.obj("apps", apps(found.subList(0, Math.min(3, found.size()))), "relatives", words), 1, 1);
        }
        if (path.startsWith("search/hot-words") || path.startsWith("search/carousel")
                || path.startsWith("search/rankings")) {
            List<Object> words = new ArrayList<>();
            int level = 1;
            for (Catalogue.App a : byDownloads(catalogue.apps).subList(0, Math.min(8, catalogue.apps.size()))) {
                words.add(Json.obj("word", a.name, "requestWord", a.name, "keyword", a.name,
                        "packageName", a.pkg, "hotLevel", level++ <= 3 ? 1 : 0));
            }
            if (path.startsWith("search/hot-words")) {
                return ok(Json.obj("hotTitle", "Popular searches", "hotWords", words), 1, 1);
            }
            if (path.startsWith("search/carousel")) {
                // SearchCarouselParser: value is JSON text holding "carousels".
                return ok(Json.write(Json.obj("carousels", words)), 1, 1);
            }
            return ok(words, 1, 1);
        }
        if (path.startsWith("category/list")) {
            boolean games = path.endsWith("games");
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, String[]> c : catalogue.categories.entrySet()) {
                if (games == "games".equals(c.getValue()[1])) {
                    list.add(Json.obj("id", c.getKey(), "name", c.getValue()[0], "title", c.getValue()[0],
                            "categoryId", c.getKey(), "categoryName", c.getValue()[0], "sceneId", c.getKey(),
                            "icon", baseUrl() + "/img/icon/category-" + c.getKey() + ".png"));
                }
            }
            // CategoryEntity reads the list from value.categoryList (CategoryResponseParser).
            return ok(Json.obj("categoryList", list), 1, 1);
        }
        if (path.startsWith("topic/apps")) {
            String id = first(p, "topic_id", "topicId", "id");
            List<Catalogue.App> list = new ArrayList<>();
            String[] topic = id == null ? null : catalogue.topics.get(toInt(id));
            for (Catalogue.App a : catalogue.apps) {
                if (topic != null && a.topicIds.contains(toInt(id))) {
                    list.add(a);
                }
            }
            if (topic == null) {
                return error(404, "no such topic");
            }
            return page(list, p, true, Json.obj("title", topic[0], "desc", topic[1],
                    "pic", baseUrl() + "/img/shot/topic-" + id + ".png"));
        }
        if (path.startsWith("tag/list")) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, String> t : catalogue.tags.entrySet()) {
                list.add(Json.obj("tagId", t.getKey(), "tagName", t.getValue(), "id", t.getKey(), "name", t.getValue()));
            }
            return ok(list, 1, 1);
        }
        if (path.startsWith("tag/apps")) {
            int id = toInt(first(p, "tagId", "id"));
            List<Catalogue.App> list = new ArrayList<>();
            for (Catalogue.App a : catalogue.apps) {
                if (a.tagIds.contains(id)) {
                    list.add(a);
                }
            }
            return page(list, p, false, null);
        }
        if (path.startsWith("recommend/list")) {
            // RecommendAppsParser (RecommendAlgAppModel: the recommend list page): value holds
            // the module's title, sceneId, requestId and its apps.
            Map<String, Object> answer = page(byDownloads(catalogue.apps), p, false, null);
            answer.put("value", Json.obj("title", "Recommended", "sceneId", Math.max(0, toInt(first(p, "scene"))),
                    "requestId", answer.get("reqId"), "apps", answer.get("value")));
            return answer;
        }
        if (path.startsWith("topic/history")) {
            // HistoryTopicListJsonParser (all topics, H5): value is a list of banners; a tap opens
            // relativeUrl (a stand-in H5 page) in WebActivity.
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, String[]> t : catalogue.topics.entrySet()) {
                list.add(Json.obj("bannerId", t.getKey(), "bannerName", t.getValue()[0], "bannerDesc", t.getValue()[1],
                        "bannerPic", baseUrl() + "/img/shot/topic-" + t.getKey() + ".png", "relativeId", t.getKey(),
                        "relativeUrl", baseUrl() + "/h5/topic-" + t.getKey()));
            }
            return ok(list, 1, 1);
        }
        if (path.startsWith("category/apps")) {
            String id = first(p, "categoryId", "id");
            List<Catalogue.App> list = new ArrayList<>();
            for (Catalogue.App a : catalogue.apps) {
                if (id == null || a.categoryId == toInt(id)) {
                    list.add(a);
                }
            }
            return page(path.endsWith("rank") ? byDownloads(list) : list, p, false, null);
        }
        if (path.startsWith("developer/apps")) {
            String dev = first(p, "developerName", "developer");
            List<Catalogue.App> list = new ArrayList<>();
            for (Catalogue.App a : catalogue.apps) {
                if (a.developer.equals(dev)) {
                    list.add(a);
                }
            }
            return page(list, p, false, null);
        }
        if (path.startsWith("rank/")) {
            // TopCategoryAppListJsonParser (the only reader of rank/*, through TopCategoryAppModel):
            // value.apps, with the categoryId and type that the model checks against its request
            int category = Math.max(0, toInt(first(p, "categoryId")));
            List<Catalogue.App> list = new ArrayList<>();
            for (Catalogue.App a : catalogue.apps) {
                if ((category == 0 || a.categoryId == category) && (path.startsWith("rank/games") ? catalogue.isGame(a)
                        : !path.startsWith("rank/apps") || !catalogue.isGame(a))) {
                    list.add(a);
                }
            }
            return page(path.endsWith("/new") ? byId(list) : byDownloads(list), p, true,
                    Json.obj("categoryId", category, "type", firstOr(p, "", "type")));
        }
        if (path.startsWith("game/order") && !path.startsWith("game/order/message")) {
            return gameOrder(path, p);
        }
        if (path.startsWith("folder/apps/v2") || path.startsWith("folder/games/v2")
                || path.startsWith("launch/boot-guide")) {
            // DesktopFolderListJsonParser / BootRecommendJsonParser read value.recList; the
            // desktop folder DB cache reads the same shape back.
            boolean all = path.startsWith("launch/");
            boolean games = path.startsWith("folder/games");
            List<Catalogue.App> list = new ArrayList<>();
            for (Catalogue.App a : byDownloads(catalogue.apps)) {
                if (all || games == catalogue.isGame(a)) {
                    list.add(a);
                }
            }
            Map<String, Object> page = page(list, p, false, null);
            page.put("value", Json.obj("recList", page.get("value"), "requestId", page.get("reqId"),
                    "iconCacheSize", 30, "cacheDataSize", list.size()));
            return page;
        }
        if (path.startsWith("launch/installed-necessary")) {
            // InstalledRecommendParser: value.recList of apps, shown when at least showCount come.
            Map<String, Object> answer = page(byDownloads(catalogue.apps), p, false, null);
            answer.put("title", "Install the essentials");
            answer.put("value", Json.obj("recList", answer.get("value"), "showCount", 9, "selectCount", -1,
                    "mostDlTagCount", 1, "requestId", answer.get("reqId")));
            return answer;
        }
        if (path.startsWith("recommend/outer")) {
            // RecommendOuterParser: value.recList holds modules (one page of them here); style 12
            // shows one app per row; a category's page (categoryId, CategoryRecommendView) keeps
            // only list modules, style 11. The module holds the first page of the scene's list and
            // recommend/inner pages on through the rest (hasNext); a list that fits in the module
            // says so with its outerShowNum (0: no limit), at which RecommendView stops paging.
            String category = first(p, "categoryId");
            List<Catalogue.App> apps = recommended(p);
            Map<String, Object> answer = page(apps, new LinkedHashMap<>(), false, null);
            Map<String, Object> module = Json.obj("sceneId", toInt(firstOr(p, "20109", "scene")),
                    "moduleStyle", category == null ? 12 : 11, "hasTitle", true, "title", "Recommended", "text", "Recommended",
                    "requestId", answer.get("reqId"), "apps", answer.get("value"),
                    "hasNext", apps.size() > PAGE_SIZE, "outerShowNum", apps.size() > PAGE_SIZE ? 0 : apps.size());
            answer.put("value", Json.obj("recList", Collections.singletonList(module), "pageIndex", 1, "maxPage", 1));
            answer.put("maxPage", 1);
            return answer;
        }
        if (path.startsWith("recommend/inner")) {
            // RecommendInnerParser: value is one module, the page pageIndex of the scene's list
            // that recommend/outer began, with hasNext while more pages follow.
            Map<String, Object> answer = page(recommended(p), p, false, null);
            answer.put("value", Json.obj("sceneId", Math.max(0, toInt(first(p, "scene"))), "moduleStyle", 12,
                    "requestId", answer.get("reqId"), "apps", answer.get("value"),
                    "hasNext", (Integer) answer.get("pageNo") < (Integer) answer.get("maxPage")));
            return answer;
        }
        if (path.startsWith("launch/monthly-recommend")) {
            // MonthlyRecommendParser: value holds two topics; the apps of the first (12 or more)
            // fill both, 4 in the first and 4 x lineNum in the second; valid for the month around now.
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            String from = f.format(new java.util.Date(now - 24L * 3600 * 1000));
            String to = f.format(new java.util.Date(now + 20L * 24 * 3600 * 1000));
            List<Object> apps = apps(byDownloads(catalogue.apps));
            return ok(java.util.Arrays.asList(
                    Json.obj("id", 202601, "topicId", 1, "pageTitle", "Picks of the month", "titleO", "New this month",
                            "titleI", "Top picks", "validStartDate", from, "validEndDate", to, "lineNum", 1, "apps", apps),
                    Json.obj("id", 202601, "topicId", 2, "pageTitle", "Picks of the month", "titleO", "More to try",
                            "titleI", "More picks", "validStartDate", from, "validEndDate", to, "lineNum", 2,
                            "apps", Collections.emptyList())), 1, 1);
        }
        if (path.startsWith("recommend/") || path.startsWith("folder/") || path.startsWith("home/apps")
                || path.startsWith("launch/installed-necessary") || path.startsWith("launch/monthly-recommend")) {
            Map<String, Object> answer = page(byDownloads(catalogue.apps), p, false, null);
            if (path.startsWith("folder/")) {
                // supportBit bit 1: the app can stand in a desktop folder (DesktopFolderAppHelper
                // draws the folder's icon from those only); every catalogue app can
                List<?> apps = (List<?>) answer.get("value");
                for (Object app : apps) {
                    ((Map<String, Object>) app).put("supportBit", 1);
                }
                // DesktopFolderListJsonParser and DesktopFolderDbCache both read value.recList,
                // with the sizes of the icon and data caches beside it
                answer.put("value", Json.obj("recList", apps, "requestId", answer.get("reqId"),
                        "iconCacheSize", 30, "cacheDataSize", apps.size()));
            }
            return answer;
        }
        if (path.startsWith("install/records")) {
            // AppInstallRecordParser: value.userAppList, the catalogue's apps among the posted packageNames
            List<Object> known = new ArrayList<>();
            for (String pkg : String.valueOf(p.get("packageNames")).split(",")) {
                Catalogue.App a = catalogue.byPackage(pkg.trim());
                if (a != null) {
                    known.add(app(a));
                }
            }
            return ok(Json.obj("userAppList", known), 1, 1);
        }
        if (path.startsWith("install/time")) {
            // AppInstallationTimeParser: a device whose common params carry no past download
            // time is a new user.
            long recent = toLong(first(p, "recentDlTime"));
            return ok(Json.obj("installationTime", 12.5, "minInstallSize", 10L * 1024 * 1024,
                    "isNewInNetUser", recent > 0 ? 0 : 1), 1, 1);
        }
        if (path.startsWith("notice/content") && p.containsKey("triggerScene")) {
            // NoticeEntityNew (the notices that name their trigger scene): one notice with no
            // server wording, so the notice uses its default texts
            return ok(Collections.emptyMap(), 1, 1);
        }
        if (path.startsWith("notice/content")) {
            // NoticeEntity: no server wording for this scene, so the notice uses its default text
            return ok(Collections.emptyList(), 1, 1);
        }
        if (path.startsWith("upload/") || path.startsWith("report/") || path.startsWith("feedback")
                || path.startsWith("search/faq/feedback")) {
            return ok(true, 1, 1);
        }
        return ok(Collections.emptyMap(), 1, 1);
    }

    /**
     * The recommendations of a scene (recommend/outer and recommend/inner), most downloaded first:
     * the games tabs' scenes list the catalogue's games, the apps tabs' its apps, any other scene
     * both; a categoryId keeps that category's.
     */
    private List<Catalogue.App> recommended(Map<String, String> p) {
        int scene = toInt(first(p, "scene"));
        String category = first(p, "categoryId");
        List<Catalogue.App> list = new ArrayList<>();
        for (Catalogue.App a : byDownloads(catalogue.apps)) {
            if ((category == null || a.categoryId == toInt(category))
                    && (!GAME_SCENES.contains(scene) || catalogue.isGame(a))
                    && (!APP_SCENES.contains(scene) || !catalogue.isGame(a))) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Game pre-orders (GameOrderInnerParser, GameOrderRequester): the games of the catalogue are
     * coming soon; "game/order" and "game/order/cancel" (gameId) change the device's orders, which
     * "game/order/mine" lists and "game/order/recommend" leaves out.
     */
    private Map<String, Object> gameOrder(String path, Map<String, String> p) {
        if (path.equals("game/order") || path.equals("game/order/cancel")) {
            Catalogue.App game = catalogue.byId(toLong(first(p, "gameId")));
            if (game == null || !catalogue.isGame(game)) {
                return ok(-1, 1, 1);
            }
            if (path.endsWith("cancel")) {
                orderedGames.remove(game.id);
            } else {
                orderedGames.add(game.id);
            }
            return ok(1, 1, 1);
        }
        boolean mine = path.startsWith("game/order/mine");
        List<Object> games = new ArrayList<>();
        for (Catalogue.App a : catalogue.apps) {
            if (catalogue.isGame(a) && mine == orderedGames.contains(a.id)) {
                games.add(Json.obj("gameId", a.id, "packageName", a.pkg, "gameName", a.name,
                        "gameIcon", baseUrl() + "/img/icon/" + a.pkg + ".png", "status", 1,
                        "onSaleDate", System.currentTimeMillis() + 7L * 24 * 3600 * 1000,
                        "reservationNum", a.downloads / 100));
            }
        }
        return ok(games, 1, 1);
    }

    private Catalogue.App find(Map<String, String> p) {
        String pkg = first(p, "packageName", "package", "pkgName");
        if (pkg != null && !pkg.isEmpty()) {
            return catalogue.byPackage(pkg);
        }
        String id = first(p, "appid", "appId", "id");
        return id == null ? null : catalogue.byId(toLong(id));
    }

    private List<Object> updates(String packages) {
        List<Object> list = new ArrayList<>();
        if (packages == null) {
            return list;
        }
        for (String pair : packages.split(",")) {
            String[] pv = pair.split("\\|");
            Catalogue.App app = catalogue.byPackage(pv[0].trim());
            if (app != null && pv.length > 1 && toLong(pv[1].trim()) < app.versionCode) {
                Map<String, Object> m = app(app);
                m.put("changeLog", "Version " + app.versionName + ": fixes and improvements.");
                m.put("signHashId", Integer.toHexString(app.pkg.hashCode()));
                m.put("package", app.pkg);
                list.add(m);
            }
        }
        return list;
    }

    private Map<String, Object> page(List<Catalogue.App> all, Map<String, String> p, boolean inObject,
                                     Map<String, Object> extra) {
        int size = Math.max(1, toInt(firstOr(p, String.valueOf(PAGE_SIZE), "apps_per_page", "pageSize", "page_size")));
        int maxPage = Math.max(1, (all.size() + size - 1) / size);
        int pageNo = Math.max(1, toInt(firstOr(p, "1", "pageIndex", "page_index", "pageNo", "page")));
        int from = Math.min(all.size(), (pageNo - 1) * size);
        List<Object> apps = apps(all.subList(from, Math.min(all.size(), from + size)));
        if (!inObject) {
            return ok(apps, maxPage, pageNo);
        }
        Map<String, Object> value = Json.obj("apps", apps, "max_page", maxPage, "page_no", pageNo);
        if (extra != null) {
            value.putAll(extra);
        }
        return ok(value, maxPage, pageNo);
    }

    private List<Object> apps(List<Catalogue.App> list) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.App a : list) {
            out.add(app(a));
        }
        return out;
    }

    private Map<String, Object> app(Catalogue.App a) {
        String[] cat = catalogue.categories.get(a.categoryId);
        List<Object> tags = new ArrayList<>();
        for (int t : a.tagIds) {
            tags.add(Json.obj("tagId", t, "tagName", catalogue.tags.get(t)));
        }
        return Json.obj("id", a.id, "packageName", a.pkg, "title", a.name, "size", a.size, "rate", a.rating,
                "apk", baseUrl() + "/download/" + a.pkg + "-" + a.versionCode + ".apk",
                "icon", baseUrl() + "/img/icon/" + a.pkg + ".png",
                "versionName", a.versionName, "versionCode", a.versionCode,
                "category", cat == null ? "" : cat[0], "categoryId", String.valueOf(a.categoryId),
                "categoryType", catalogue.isGame(a) ? 2 : 1,
                "downloadCount", a.downloads, "developerName", a.developer,
                "fileHashId", Integer.toHexString((a.pkg + a.versionCode).hashCode()),
                "oneWords", a.description, "tags", Json.write(tags));
    }

    private Map<String, Object> detail(Catalogue.App a) {
        Map<String, Object> m = app(a);
        StringBuilder shots = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            shots.append(baseUrl()).append("/img/shot/").append(a.pkg).append('-').append(i).append(".png;");
        }
        m.put("description", a.description);
        m.put("screenshots", shots.toString());
        // app/info/extra is read by AppDetailInfoParser: bigScreenshot, ';'-separated.
        m.put("bigScreenshot", shots.toString());
        m.put("updateTime", "2026-01-" + String.format("%02d", 1 + (int) (a.id % 28)));
        m.put("changeLog", "Version " + a.versionName + ": fixes and improvements.");
        m.put("totalComments", (int) (a.downloads % 997));
        m.put("directDlStatus", 200);
        String video = catalogue.videos.get(a.pkg);
        if (video != null) {
            // ParseDataHelper reads videoUrl, videoCoverPic and vSize ("width,height"); the
            // detail page's media list shows the video block when both URLs are there.
            m.put("videoUrl", baseUrl() + "/video/" + a.pkg + ".mp4");
            m.put("videoCoverPic", baseUrl() + "/img/shot/" + a.pkg + "-video.png");
            m.put("vSize", video);
        }
        return m;
    }

    private static List<Catalogue.App> byDownloads(List<Catalogue.App> list) {
        List<Catalogue.App> out = new ArrayList<>(list);
        out.sort(Comparator.comparingLong((Catalogue.App a) -> a.downloads).reversed());
        return out;
    }

    private static List<Catalogue.App> byId(List<Catalogue.App> list) {
        List<Catalogue.App> out = new ArrayList<>(list);
        out.sort(Comparator.comparingLong((Catalogue.App a) -> a.id).reversed());
        return out;
    }

    private static Map<String, Object> ok(Object value, int maxPage, int pageNo) {
        return Json.obj("result", true, "code", 0, "msg", "ok", "reqId", UUID.randomUUID().toString(),
                "maxPage", maxPage, "pageNo", pageNo, "value", value);
    }

    private static Map<String, Object> error(int code, String msg) {
        return Json.obj("result", false, "code", code, "msg", msg, "reqId", UUID.randomUUID().toString());
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static String firstOr(Map<String, String> p, String def, String... keys) {
        String v = first(p, keys);
        return v == null ? def : v;
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Runs the server alone: prints its base URL and serves until stopped. */
    public static void main(String[] args) throws InterruptedException {
        StoreServer s = start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
