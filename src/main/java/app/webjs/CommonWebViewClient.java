/*
 * Controls a web view's page loads: it decides which URLs may receive the app's cookies, builds
 * those cookies from device, account and caller-supplied values, and shows a warning dialog on SSL
 * errors. setBaseCookies checks isWhitelistedUrl before delegating to the base client.
 * getBaseCookies merges getExtraCookies last, so its entries override earlier keys. The page
 * callbacks share the timingInjected flag: onPageStarted clears it, reportError sets it, and
 * onPageFinished injects the timing script only while it is clear.
 */
package app.webjs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.account.VivoAccountHelper;
import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.WebActivityUtil;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.web.HtmlWebView;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.libs.scrolleffect.Wave;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Web view client that adds the app's cookies for whitelisted hosts and asks the user on SSL errors.
 */
public class CommonWebViewClient extends HtmlWebViewClient {

    private static final String TAG = "CommonWebViewClient";

    /**
     * Built lazily on the first SSL error and reused afterwards. Its button listeners act on
     * whatever handler sslErrorHandler holds when clicked.
     */
    private CommonDialogBuilder dialog;
    /**
     * Replaced on each SSL error, so the reused dialog cancels the most recent error's handler.
     */
    private SslErrorHandler sslErrorHandler;
    private String requestUrl;

    /**
     * Set by the caller and merged last in getExtraCookies, so these values override account
     * cookies with the same keys.
     */
    private Map<String, String> extraCookies;
    /**
     * The last URL this client let the web view load itself. It differs from requestUrl when the
     * base client overrides a navigation.
     */
    private String currentUrl;
    private Context context;
    private WebViewMonitor webViewMonitor;
    /**
     * True once the timing script has been injected, or an error reported, for the current page;
     * cleared in onPageStarted.
     */
    private AtomicBoolean timingInjected;

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        this.currentUrl = requestUrl;
    }

    public void setExtraCookies(Map<String, String> extraCookies) {
        this.extraCookies = extraCookies;
    }

    /**
     * Returns true only for http or https URLs with no user info and a host without backslashes
     * that is either trusted or in the configured domain whitelist. Any parse exception yields
     * false.
     */
    public boolean isWhitelistedUrl(String curUrl) {
        if (TextUtils.isEmpty(curUrl)) {
            return false;
        }
        // URLs under any of the three excluded base URLs never count, even when their host would
        // otherwise pass.
        if(curUrl != null && (curUrl.startsWith(ApiUrls.getPrimaryExcludedUrl()) || curUrl.startsWith(ApiUrls.getSecondaryExcludedUrl())
                || curUrl.startsWith(ApiUrls.getTertiaryExcludedUrl()))){
            return false;
        }
        try {
            Uri uri = Uri.parse(curUrl);
            String scheme = uri.getScheme();
            if (!"https".equals(scheme) && !"http".equals(scheme)) {
                return false;
            }
            // Reject URLs that carry user info in their authority.
            if (uri.getUserInfo() != null) {
                return false;
            }
            String host = uri.getHost();
            // A missing host, or one containing a backslash, is refused before any whitelist
            // lookup.
            if (host == null || host.contains("\\")) return false;
            if (WebActivityUtil.isTrustedHost(host)) {
                return true;
            }
            if (whiteListCheck(host)) {
                return true;
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "parse host error.", e);
            return false;
        }
        return false;
    }

    /**
     * Matches the host against each configured domain exactly or as a subdomain. With domain
     * example.com, host m.example.com passes via the ".example.com" suffix, while badexample.com
     * does not. A missing config or list gives false.
     */
    private boolean whiteListCheck(String host) {
        ChildJsonConfigEntity childJsonConfig = ChildJsonConfigManager.getChildJsonConfig();
        if (childJsonConfig == null) {
            return false;
        }
        List<String> domainWhiteList = childJsonConfig.domainWhiteList;
        if (domainWhiteList == null) {
            return false;
        }
        for (String domain : domainWhiteList) {
            if (domain == null) {
                continue;
            }
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a vivomarket entry to the inherited SCHEME_MAPS and starts with timing injection not
     * yet done.
     */
    public CommonWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        super(context, bridge, webView);
        SCHEME_MAPS.put("vivomarket", "com.vivo.appstore");
        timingInjected = new AtomicBoolean(false);
        this.context = context;
    }

    @Override
    protected HashMap<String, String> getBaseCookies() {
        // Starts from the base client's cookies and layers device, identifier and account values
        // on top; later puts replace earlier ones with the same key.
        HashMap<String, String> baseCookies = super.getBaseCookies();
        String model = Build.MODEL;
        long elapsedtime = SystemClock.elapsedRealtime();
        baseCookies.put("vvc_model", encodeUTF(model));
        baseCookies.put("vvc_elapsedtime", encodeUTF(String.valueOf(elapsedtime)));
        baseCookies.put("vvc_openid", encodeUTF(getOpenId()));

        baseCookies.put("vvc_r", encodeUTF(getToken()));
        int currentVersion = Build.VERSION.SDK_INT;
        // The three advertising identifiers are added only above API 28.
        if (currentVersion > Build.VERSION_CODES.P) {
            baseCookies.put("vvc_oaid", getOaid());
            baseCookies.put("vvc_aaid", getAaid());
            baseCookies.put("vvc_vaid", getVaid());
        }
        // vvc_s is computed from the map as it stands here, so it covers only the entries put
        // above. The version, package and account values added after it are not included.
        baseCookies.put("vvc_s", getValueForCookies(baseCookies));
        baseCookies.put("vvc_app_version", String.valueOf(7309952));
        baseCookies.put("vvc_pn", encodeUTF(context == null ? "" : context.getPackageName()));
        baseCookies.put("vvc_an", encodeUTF(Build.VERSION.RELEASE));
        baseCookies.put("vvc_ac", String.valueOf(7309952));
        baseCookies.put("vvc_av", String.valueOf(currentVersion));

        baseCookies.put("vvc_p", encodeUTF(getUserName()));
        baseCookies.put("vvc_status", String.valueOf(isLogin()?1:0));
        baseCookies.put("vvc_series", DeviceInfo.getBrandFamily());
        baseCookies.put("vvc_gaid", AdvertisingIdManager.getAdvertisingId());
        // Null when no guid is stored in the default preferences.
        baseCookies.put("vvc_guid", PrefsRegistry.getDefaultPrefs().getString("guid", null));
        // Merged last, so when logged in, the account values replace the vvc_p, vvc_openid and
        // vvc_r set above from getUserName, getOpenId and getToken, which return null here.
        baseCookies.putAll(getExtraCookies());
        return baseCookies;
    }

    @Override
    public String getElapsedtime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    @Override
    public boolean isLogin() {
        // Reports a login only when LawUtil.isLawRestricted() is true and the account helper says
        // a user is logged in.
        if (!LawUtil.isLawRestricted()) {
            return false;
        }
        return VivoAccountHelper.getInstance().isLoggedIn();
    }

    @Override
    public String getValueForCookies(HashMap<String, String> cookiesMap) {
        return Wave.e(context, cookiesMap);
    }

    @Override
    protected Map<String, String> getExtraCookies() {
        // Stays empty when not logged in and no extra cookies were set.
        Map<String, String> map = new HashMap();

        if (isLogin()) {
            VivoAccountHelper vivoAccountHelper = VivoAccountHelper.getInstance();
            String nickName = vivoAccountHelper.getNickName();
            String sessionKey;
            // Falls back to the nickname when the session key is empty, so vvc_q and vvc_k still
            // carry a value if a nickname exists.
            if (!TextUtils.isEmpty(vivoAccountHelper.getSessionKey())) {
                sessionKey = vivoAccountHelper.getSessionKey();
            }else {
                sessionKey = nickName;
            }

            // vvc_has is "1" when either the session key or the fallback nickname is non-empty,
            // otherwise "0".
            String has = "0";
            if (!TextUtils.isEmpty(sessionKey)) {
                has = "1";
            }
            map.put("vvc_p", encodeUTF(nickName));
            map.put("vvc_openid", encodeUTF(vivoAccountHelper.getUserName()));
            map.put("vvc_r", encodeUTF(vivoAccountHelper.getAvatarUrl()));
            map.put("vvc_q", encodeUTF(sessionKey));
            map.put("vvc_has", encodeUTF(has));
            // The nickname and session key are concatenated unencoded before Wave.g. With no
            // session key, the nickname appears twice in the input.
            map.put("vvc_k", Wave.g(nickName+sessionKey));
        }
        // Caller-supplied cookies go in after the account entries and override any keys they
        // share.
        if (!GeneralUtils.isEmptyMap(extraCookies)) {
            map.putAll(extraCookies);
        }
        return map;
    }

    @Override
    public String getUserName() {
        // Returns null; when logged in, the value for this cookie key comes from getExtraCookies
        // instead.
        return null;
    }

    @Override
    public String getOpenId() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getUfsid() {
        return FlavorUtil.getEmptyIdentifier();
    }

    @Override
    public String getImei() {
        return FlavorUtil.getImei();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injection waits for progress 100 and happens at most once until onPageStarted clears the
        // flag.
        if (view.getProgress() == 100) {
            if (!timingInjected.get()) {
                AppLog.logDebugWithTag(TAG, "page finished, inject timing js");
                timingInjected.set(true);
                // Asks the page to pass its performance timing, serialized as JSON, to the
                // sendResource method of the JavaScript object named android.
                view.loadUrl(String.format("javascript:%s.sendResource(JSON.stringify(window.performance.timing));", "android"));
            }
        }
    }

    @Override
    public void setBaseCookies(String url) {
        // Cookies are written only for whitelisted URLs; any other URL skips the base client's
        // cookie setup entirely.
        if (!isWhitelistedUrl(url)){
            return;
        }
        super.setBaseCookies(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only HtmlWebView instances supply a monitor and reset the timing flag. Other views keep
        // the previous monitor and flag.
        if (view instanceof HtmlWebView) {
            webViewMonitor = ((HtmlWebView) view).getWebViewMonitor();
            timingInjected.set(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        reportError(failingUrl, description);
    }

    private void reportError(String url, String errDesc) {
        // Skip the timing injection once an error has been reported.
        timingInjected.set(true);
        // Reads the field once into a local, so the null check and the call use the same
        // reference.
        WebViewMonitor monitor = webViewMonitor;
        if (monitor != null) {
            monitor.onError(url, errDesc);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Stored before the dialog is shown, so the listeners, which read this field, act on this
        // call's handler.
        sslErrorHandler = handler;
        if (dialog == null) {
            dialog = new CommonDialogBuilder(context);
            dialog.setTitleById(R.string.warnings)
                    .setMessageById(R.string.warnings_message);
            // Both buttons cancel the handler, so the page never proceeds past the SSL error from
            // this dialog.
            dialog.setPositiveButton(R.string.rstrt_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(dialog);
                    sslErrorHandler.cancel();
                }
            });
            // The negative button also calls onBackPressed, which needs the constructor's context
            // to be an Activity.
            dialog.setNegativeButton(R.string.game_cancel_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(dialog);
                    sslErrorHandler.cancel();
                    ((Activity) CommonWebViewClient.this.context).onBackPressed();
                }
            });
            dialog.createDialog();
        }
        // Shown on every SSL error, including repeat errors that reuse the same dialog.
        DialogUtil.showCenterDialog(dialog);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Recorded for every navigation, including the null, mailto and tel URLs returned as
        // handled below.
        requestUrl = url;
        AppLog.logDebugWithTag(TAG, "CommonWebViewClient shouldOverrideUrlLoading url:" + url);
        // Returning true stops the web view from loading null, mailto and tel URLs; this method
        // does nothing else with them.
        if (url == null) {
            return true;
        } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            return true;
        } else {
            boolean isOverride = super.shouldOverrideUrlLoading(view, url);
            AppLog.logDebugWithTag(TAG, "CommonWebViewClient shouldOverrideUrlLoading url:" + isOverride);
            // currentUrl follows only navigations the web view will load itself.
            if (!isOverride) {
                currentUrl = url;
            }
            return isOverride;
        }
    }
}
