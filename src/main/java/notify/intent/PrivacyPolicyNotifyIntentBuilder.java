/*
 * Builds the privacy policy notification intent. The no-land click opens an activity PendingIntent
 * whose h5_url extra holds the policy URL, with language, country and brand parameters appended;
 * the landing click is inherited unchanged.
 */
package notify.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.config.AppContext;
import app.notification.NotifySendParam;
import app.notify5.RequestCodeUtils;

import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.LanguageUtils;

import java.util.HashMap;

import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;
import app.reflect.DeviceInfo;
import app.prefs.PrefsRegistry;

public class PrivacyPolicyNotifyIntentBuilder extends DefaultNotifyIntentBuilder {
    /**
     * Returns null when there is no app context; a stored URL that fails ApiUrls.isValidUrl is
     * replaced by the bundled local page before the parameters are appended.
     */
    private String getPrivacyPolicyUrl() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return null;
        }
        String url = PrefsRegistry.getDefaultPrefs().
                getString("KEY_PRIVACY_POLICY_URL", "file:///android_asset/local_h5/privacy/index.html");
        if (!ApiUrls.isValidUrl(url)) {
            url = "file:///android_asset/local_h5/privacy/index.html";
        }
        HashMap<String, String> params = new HashMap<>(3);
        params.put("langCode", LanguageUtils.getLanguageCode());
        params.put("countryCode", CountryCodeUtil.instance.getLanguage());
        params.put("brand", DeviceInfo.getBrandFamily());
        return NetParamsUtils.appendParams(url, params);
    }

    @Override
    public PendingIntent getPendingIntentNoLand(@NonNull NotifySendParam notifySendParam) {
        Intent intent = buildIntent(notifySendParam, "0");
        intent.putExtra("h5_url", getPrivacyPolicyUrl());
        // Always an activity PendingIntent, without the trampoline check the other builders make.
        return PendingIntent.getActivity(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
    }
}
