package com.vivo.upgradelibrary.upmode.appdialog;

import com.vivo.upgradelibrary.common.bean.PushMsgInfo;

import java.util.List;

/**
 * One package's answer from the upgrade server: the state ({@code stat} 200 latest version, 210 a
 * newer version exists), the version offered, where to download it and how to install it.
 */
public class AppUpdateInfo {
    public int stat;
    public String pkgName;
    public int vercode;
    public String vername;
    public int level = -1;
    public int originalLevel = -1;
    public String durl;
    public String filename;
    public long size;
    public String md5;
    public String sha256;
    public String patch;
    public String padding;
    public long patchSize;
    public String patchVersion;
    public String description;
    public int silentUpgradeNetConfig;
    public int allowSiUpdate;
    public long requestTime;
    public String redirectUrl;
    public long truncateTime;
    public SilentInstallConfig sic;
    public PushMsgInfo mPushUpdateInfo;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /** The size of the file to download: the patch when one is offered, else the full package. */
    public long getRealSize() {
        return patch != null && patch.length() > 0 && patchSize > 0 ? patchSize : size;
    }

    public String getSha256() {
        return sha256 != null && sha256.length() > 0 ? sha256 : md5;
    }

    public String getPatchVersion() {
        return patch != null && patch.length() > 0 && patchVersion != null ? patchVersion : "0";
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{stat=" + stat + ", pkgName=" + pkgName + ", vercode=" + vercode
                + ", level=" + level + ", durl=" + durl + ", filename=" + filename + ", size=" + size + "}";
    }

    /** When a light silent upgrade may install: {@code condition} gates it on power and network. */
    public static class SilentInstallConfig {
        public boolean condition;
        public List<InstallTime> insTime;

        public static class InstallTime {
            /** 1 after the app goes to the background, 2 when all pages close, 3 after each check. */
            public int insTiming;
            /** Seconds of delay for timing 1. */
            public int insExtra;
        }
    }
}
