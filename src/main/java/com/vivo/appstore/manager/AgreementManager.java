/*
 * Holds the agreement configuration as a lazily created singleton. The constructor reads the JSON
 * saved under "agreementConfig" in the default prefs, and setConfig replaces the in-memory entity
 * and writes it back under the same key. The getters read fields of whichever entity is current.
 * Neither path stores null, so the getters never dereference a null config.
 */
package com.vivo.appstore.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.core.R;
import com.vivo.appstore.model.jsondata.AgreementConfigEntity;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.List;

public class AgreementManager {
    private static SingletonHolder<AgreementManager> sInstance =
            new SingletonHolder<AgreementManager>() {
                @Override
                protected AgreementManager newInstance() {
                    return new AgreementManager();
                }
            };

    public static AgreementManager getInstance() {
        return sInstance.getInstance();
    }

    private AgreementConfigEntity config = null;

    private AgreementManager() {
        // A missing or empty saved string skips parsing. A string that fails to parse leaves
        // config null, and the next check then replaces it with a default entity.
        String saved = PrefsRegistry.getDefaultPrefs().getString("agreementConfig", null);
        if (!TextUtils.isEmpty(saved)) {
            config = JsonUtil.fromJsonSafely(saved, AgreementConfigEntity.class);
        }
        if (config == null) {
            config = new AgreementConfigEntity();
        }
    }

    public AgreementConfigEntity getConfig() {
        return config;
    }

    public List<Integer> getDeskPrivacyVersions() {
        return config.deskPrivacyVersion;
    }

    public String getExitText(@NonNull Context context) {
        // Only a disagree value of exactly 1 selects the disagree-exit text; any other value falls
        // back to the plain exit text.
        if (config.disagree == 1) {
            return context.getResources().getString(R.string.auth_disagree_exit);
        }
        return context.getResources().getString(R.string.auth_exit);
    }

    public String getDisagreeText(@NonNull Context context) {
        return context.getResources().getString(R.string.disagree_text);
    }

    public int getPrivacyVersion() {
        return config.privacyVersion;
    }

    public int getUserVersion() {
        return config.userVersion;
    }

    public List<Integer> getUserDisplayVersions() {
        return config.userDisplayVersions;
    }

    public boolean isDisagreeSwitchOn() {
        return config.disagreeSwitch == 1;
    }

    public void setConfig(AgreementConfigEntity entity) {
        // A null entity is ignored, so neither the current config nor the saved copy changes.
        // Otherwise memory is updated before the JSON is persisted.
        if (entity == null) {
            return;
        }

        this.config = entity;
        String json = JsonUtil.toJsonSafely(entity);
        PrefsRegistry.getDefaultPrefs().putString3("agreementConfig", json);
    }
}
