/*
 * Holds one button-text entry that FastInstallConfig matches by type. @Keep stops shrinkers from
 * removing or renaming its fields, which are read only through getters.
 */
package com.vivo.appstore.install.fastInstall.config;

import androidx.annotation.Keep;

@Keep
public class ButtonLabelTextInfo {
    // 按钮类型 key
    private String type;
    // 普通button文案 string
    private String buttonText;
    // 附加文案 string
    private String nearButtonText;

    public String getType() {
        return type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getNearButtonText() {
        return nearButtonText;
    }
}
