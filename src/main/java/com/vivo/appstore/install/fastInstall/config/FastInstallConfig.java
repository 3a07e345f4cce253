/*
 * Configuration with no setters, read through query methods. Text lookups search showTextInfo by
 * type and fall back to a caller default. Scene checks test whether a number is in the scene list.
 */
package com.vivo.appstore.install.fastInstall.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FastInstallConfig {
    // 是否开启指数安装功能
    private boolean enable;
    // 按钮样式
    private int buttonStyle;
    // 文案相关配置
    private List<ButtonLabelTextInfo> showTextInfo;
    // cache size设定
    private int[] cacheSettings;
    // 场景开关
    private List<Integer> scene;

    /**
     * Returns the first entry whose type equals the argument. A null or empty type returns null
     * before showTextInfo is read.
     */
    private ButtonLabelTextInfo getButtonLabelTextInfo(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (ButtonLabelTextInfo info : showTextInfo) {
            if (info != null && type.equals(info.getType())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 判断入参type是否存在与文案配置中
     * @param type need compare type
     * @return true if need show fastInstall
     */
    public boolean isNeedShowFastInstallType(String type) {
        for (ButtonLabelTextInfo info : showTextInfo) {
            if (info != null && type.equals(info.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * List.contains boxes the int and compares it by value with the Integer elements.
     */
    public boolean isFastInstallSceneEnable(int sceneType) {
        return scene.contains(sceneType);
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

    public String getButtonText(String buttonType, String defText, boolean isNeedNearButtonText) {
        ButtonLabelTextInfo info = getButtonLabelTextInfo(buttonType);
        String res = null;
        if (info != null) {
            if (isNeedNearButtonText) {
                res = info.getNearButtonText();
            } else {
                res = info.getButtonText();
            }
        }
        // Uses defText when the type has no entry or the chosen text is null. An empty configured
        // string is returned as is, so buttonText "" gives "", not defText.
        return (res != null) ? res : defText;
    }

    public boolean isFastInstallEnable() {
        return enable;
    }

    public int[] getCacheSettings() {
        return cacheSettings;
    }
}
