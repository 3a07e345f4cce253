/*
 * Holds the URL, version and size of a vdex download. The @SerializedName keys match the keys that
 * getJsonStr writes by hand, so both paths produce the same JSON layout.
 */
package com.vivo.appstore.download;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class VdexInfo {
    @SerializedName("vdexUrl")
    private String mVdexUrl;
    @SerializedName("vdexVersion")
    private int mVdexVersion;
    @SerializedName("vdexSize")
    private long mVdexSize;

    public VdexInfo(String vdexUrl, int vdexVersion, long vdexSize) {
        this.mVdexUrl = vdexUrl;
        this.mVdexVersion = vdexVersion;
        this.mVdexSize = vdexSize;
    }

    /**
     * Returns null instead of throwing when JSONObject.put fails; with org.json, a null mVdexUrl
     * leaves the vdexUrl key out.
     */
    public String getJsonStr() {
        JSONObject json = new JSONObject();
        try {
            json.put("vdexUrl", mVdexUrl);
            json.put("vdexVersion", mVdexVersion);
            json.put("vdexSize", mVdexSize);
        } catch (JSONException error) {
            return null;
        }

        return json.toString();
    }

    public long getVdexSize() {
        return mVdexSize;
    }

    public String getVdexUrl() {
        return mVdexUrl;
    }

    public int getVdexVersion() {
        return mVdexVersion;
    }
}
