/*
 * Picks the default server URL for updates. On overseas builds a static table maps region codes to
 * URLs, and an unknown region falls back to one shared URL. On other builds no table is built and
 * the result is an empty string.
 */
package com.vivo.cleansdk.update;

import android.text.TextUtils;

import java.util.HashMap;

import com.vivo.cleansdk.utils.CommonUtils;
import vivo.util.VLog;

public class DefaultDomainConfig {
    private static HashMap<String, String> domains;

    static {
        // The table is created only on overseas builds; getDefaultDomain reads it only under the
        // same check, so domains is never touched while null.
        if (CommonUtils.isOverseasVersion()) {
            domains = new HashMap<>(4);
            domains.put("", "https://in-notes.example");
            domains.put("", "https://ru-notes.example");
            domains.put("", "https://de-notes.example");
            domains.put("", "https://de-notes.example");
        }
    }

    public static String getDefaultDomain() {
        String url = "";
        if (CommonUtils.isOverseasVersion()) {
            String countryCode = CommonUtils.getRegionCode();
            VLog.i("DefaultDomainConfig", "init: countryCode-->" + countryCode);
            // An unmatched region code gives null here, which the empty check below replaces with
            // the fallback URL.
            url = domains.get(countryCode);
            if (TextUtils.isEmpty(url)) {
                url = "https://asia-notes.example";
            }
        } else {
            // Non-overseas builds skip the lookup and return the empty url set above.
            VLog.i("DefaultDomainConfig", "init url: overseas official server is error!");
        }
        VLog.d("DefaultDomainConfig", "domain is " + url);
        return url;
    }
}
