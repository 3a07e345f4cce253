package com.vivo.appstore.download;

import androidx.annotation.Keep;

import serialization.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class VdexInfo {
    @JsonField("vdexUrl")
    private String mVdexUrl;
    @JsonField("vdexVersion")
    private int mVdexVersion;
    @JsonField("vdexSize")
    private long mVdexSize;

    public VdexInfo(String vdexUrl, int vdexVersion, long vdexSize) {
        this.mVdexUrl = vdexUrl;
        this.mVdexVersion = vdexVersion;
        this.mVdexSize = vdexSize;
    }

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
