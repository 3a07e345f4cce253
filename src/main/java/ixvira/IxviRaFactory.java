/*
 * Resolves which IxviRa handler serves a launch, either from a deep-link URI or from the intent
 * that started an activity. Both routes meet in createForUri, which builds a case-insensitive
 * SchemeHost key from the URI's scheme, host and path and looks it up in the shared schemeHandlers
 * table, filled once by the static initializer. Intents with the internal_jump action skip that
 * table and look up their from extra in internalJumpHandlers. When no key matches, fallbacks give
 * a default handler or a detail handler built from a valid id parameter.
 */
package ixvira;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.brand.AppNameHelper;
import app.jump.AllTopicListIxviRa;
import app.jump.IxviRa;
import app.jump.CategoryAppListIxviRa;
import app.jump.DefaultIxviRa;
import app.jump.DetailIxviRa;
import app.jump.DownloadIxviRa;
import app.jump.GameListIxviRa;
import app.jump.HomePageIxviRa;
import app.jump.RecommendAppListIxviRa;
import app.jump.RecommendIxviRa;
import app.jump.SearchIxviRa;
import app.jump.LanleBexScreenIxviRa;
import app.jump.TagAppListIxviRa;
import app.jump.TopPageIxviRa;
import app.jump.TopicAppListIxviRa;
import app.jump.UpdateIxviRa;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommandUtils;

import java.util.HashMap;

/**
 * Maps a deep-link URI or a launching activity's intent to an IxviRa. Handlers are
 * registered once, in the static initializer, and the same instances are shared by every call.
 */
class IxviRaFactory {
    /**
     * Keyed by lowercased scheme, host and path, so the casing of a URI does not affect the
     * lookup; one handler instance can sit under several keys and is reused across calls.
     */
    private static HashMap<SchemeHost, IxviRa> schemeHandlers = new HashMap<>();
    /**
     * Looked up by the from extra of intents whose action is internal_jump.
     */
    private static HashMap<String, IxviRa> internalJumpHandlers = new HashMap<>();

    static {
        // Runs once when the class loads, so the brand check inside registerHandlers is read at
        // that moment and later changes to it do not alter the table.
        registerHandlers();
    }

    /**
     * 获取AssignIntent
     *
     * @param activity   跳转源Activity，sourceType为1时使用。
     * @param uri        跳转目标URI，sourceType为0时使用。
     * @param sourceType 0 : 根据URI匹配
     *                   1 : 根据Activity匹配
     * @return IxviRa
     */
    static IxviRa create(Activity activity, Uri uri, int sourceType) {
        // sourceType 0 resolves from the URI without the id fallback and 1 from the activity's
        // intent; any other value leaves the result null.
        AppLog.logDebugObjects("IxviRa$IxviRaFactory", "create activity:", activity, "uri:", uri, "type:", sourceType);
        IxviRa ixviRa = null;
        switch (sourceType) {
            case 0:
                ixviRa = createForUri(uri, false);
                break;
            case 1:
                ixviRa = createForActivity(activity);
                break;
            default:
        }
        AppLog.logDebugObjects("IxviRa$IxviRaFactory", "create:", ixviRa);
        return ixviRa;
    }

    /**
     * parseDefault turns on the id-parameter fallback; only the activity route passes true.
     */
    private static IxviRa createForUri(Uri uri, boolean parseDefault) {
        if (uri == null) {
            return null;
        }
        AppLog.logDebugObjects("IxviRa$IxviRaFactory", "deepLink uri:", uri);
        SchemeHost schemeHost = new SchemeHost(uri.getScheme(), uri.getHost(), uri.getPath());
        IxviRa ixviRa = schemeHandlers.get(schemeHost);
        // Fallbacks apply only when no key matched and the brand is not overridden: a URI with the
        // store's own scheme and the mobile host but an unregistered path gets a DefaultIxviRa,
        // and otherwise, if parseDefault is set, a valid id parameter yields a detail handler.
        if (ixviRa == null && !AppNameHelper.isBrandOverridden()) {
            if ("vivoMarket".equalsIgnoreCase(uri.getScheme())) {
                if ("mobile".equalsIgnoreCase(uri.getHost())) {
                    ixviRa = new DefaultIxviRa();
                }
            }
            if (parseDefault && ixviRa == null) {
                ixviRa = createForIdParam(uri);
            }
        }
        return ixviRa;
    }

    private static void registerHandlers() {
        // One DetailIxviRa answers every detail-style key registered below.
        DetailIxviRa detailIxviRa = new DetailIxviRa();
        //市场； 详情； 缺省PATH
        schemeHandlers.put(new SchemeHost("market", "details", ""), detailIxviRa);
        // Keys registered with an empty path match only URIs whose path is the empty string; any
        // other path misses these entries.
        schemeHandlers.put(new SchemeHost("vivoMarket", "details", ""), detailIxviRa);
        //谷歌；详情； /store/apps/details
        schemeHandlers.put(new SchemeHost("http", "play.google.com", "/store/apps/details"), detailIxviRa);
        schemeHandlers.put(new SchemeHost("https", "play.google.com", "/store/apps/details"), detailIxviRa);
        schemeHandlers.put(new SchemeHost("http", "market.android.com", "/details"), detailIxviRa);
        schemeHandlers.put(new SchemeHost("https", "market.android.com", "/details"), detailIxviRa);
        //其他市场；详情；缺省PATH
        schemeHandlers.put(new SchemeHost("gomarket", "details", ""), detailIxviRa);
        schemeHandlers.put(new SchemeHost("himarket", "details", ""), detailIxviRa);
        //手机市场；详情；/app
        schemeHandlers.put(new SchemeHost("mobomarket", "detail", "/app"), detailIxviRa);
        //9Apps；详情；任意PATH
        schemeHandlers.put(new SchemeHost("nineapps", "AppDetail", ".*"), detailIxviRa);
        //网页应用商店；详情
        schemeHandlers.put(new SchemeHost("http", "apps.mobomarket.com", "/apps"), detailIxviRa);

        //市场；网页跳转详情
        schemeHandlers.put(new SchemeHost("market", "webstoreredirect", ""), detailIxviRa);
        //市场；搜索
        schemeHandlers.put(new SchemeHost("market", "search", ""), new SearchIxviRa());
        //市场；启动
        schemeHandlers.put(new SchemeHost("market", "launch", ""), detailIxviRa);

        //商店；详情
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/detail"), detailIxviRa);

        //商店；搜索
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/search"), new SearchIxviRa());

        //商店；升级页
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/update"), new UpdateIxviRa());

        //商店；下载页
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/downloadpage"), new DownloadIxviRa());

        //商店；排行
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/top"), new TopPageIxviRa());

        //商店；专题聚合
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/h5summary"), new AllTopicListIxviRa());

        //商店；内容推荐页
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/contentrecommendpage"), new RecommendIxviRa());

        //商店；标签应用列表
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/lablelistpage"), new TagAppListIxviRa());

        //商店；分类应用列表
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/categorylistpage"), new CategoryAppListIxviRa());

        //商店；推荐应用列表
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/recommendlistpage"), new RecommendAppListIxviRa());

        //商店；应用专题列表
        schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/projectdetailspage"), new TopicAppListIxviRa());

        // These keys exist only if the brand was not overridden at class load. Otherwise such URIs
        // reach createForUri's fallbacks, which are also skipped when the brand is overridden, so
        // the result is null.
        if (!AppNameHelper.isBrandOverridden()) {

            //商店；游戏列表
            schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/gamelistpage"), GameListIxviRa.INSTANCE);

            //商店；首页
            schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/homepage"), new HomePageIxviRa());

            //商店; 半屏详情
            schemeHandlers.put(new SchemeHost("vivoMarket", "halfscreendetail", ""), new LanleBexScreenIxviRa());
            // Half-screen detail is reachable both as a host with an empty path and as a path
            // under the mobile host, and each key gets its own instance.
            schemeHandlers.put(new SchemeHost("vivoMarket", "mobile", "/halfscreendetail"), new LanleBexScreenIxviRa());
        }
    }

    /**
     * A missing intent, or an empty or null action, yields null, and so does internal_jump without
     * a from extra. Any other action sends the intent's data URI through createForUri with the id
     * fallback on.
     */
    private static IxviRa createForActivity(Activity activity) {
        Intent intent = activity.getIntent();
        AppLog.logDebugObjects("IxviRa$IxviRaFactory", intent);
        if (intent == null) {
            return null;
        }
        IxviRa ixviRa = null;
        String intentAction = intent.getAction();
        if (!TextUtils.isEmpty(intentAction)) {
            if ("internal_jump".equals(intentAction)) {
                String from = intent.getStringExtra("from");
                if (TextUtils.isEmpty(from)) {
                    return null;
                }
                ixviRa = internalJumpHandlers.get(from);
            } else {
                ixviRa = createForUri(intent.getData(), true);
            }
        }
        return ixviRa;
    }

    /**
     * 通过id参数跳转到应用详情，id参数不合法时返回null
     *
     * @param uri 跳转uri
     */
    private static IxviRa createForIdParam(Uri uri) {
        // getQueryParameter throws for opaque URIs, so those, and URIs without a scheme, are
        // rejected before the id is read.
        if (uri == null || uri.getScheme() == null || uri.isOpaque()) {
            return null;
        }
        String id = uri.getQueryParameter("id");
        if (!CommandUtils.isValidId(id)) {
            return null;
        }

        // Only the id is checked here; the result is a new DetailIxviRa built with false, not the
        // shared instance from the table.
        return new DetailIxviRa(false);
    }

}
