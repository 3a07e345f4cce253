/*
 * A plain holder of agreement settings: an on/off-style flag pair, two single int versions and two
 * lists of integer versions. toString prints every field, lists included, so it is suitable for
 * logging.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

/**
 * 封装了部分隐私协议的开关等控制业务流程的属性信息
 */
public class AgreementConfigEntity {
    /**
     * The explicit 0 matches Java's default, so an unfilled instance has the same zero as the
     * other int fields.
     */
    public int disagreeSwitch = 0;
    public int disagree;
    public int privacyVersion;
    public List<Integer> deskPrivacyVersion;
    public int userVersion;
    public List<Integer> userDisplayVersions;

    @Override
    public String toString() {
        return "AgreementConfigEntity{" +
                "disagreeSwitch=" + disagreeSwitch +
                ", disagree=" + disagree +
                ", privacyVersion=" + privacyVersion +
                ", deskPrivacyVersion=" + deskPrivacyVersion +
                ", userVersion=" + userVersion +
                ", userDisplayVersions=" + userDisplayVersions +
                '}';
    }
}
