/*
 * Holds the package name and version code pairs that RomAppPkgJsonParser reads from the server and
 * AutoUpdateCheckUpdateRomTask matches against installed apps. The list is created lazily on the
 * first add.
 */
package com.vivo.appstore.autoupdate.upgradesystem;

import java.util.ArrayList;
import java.util.List;

public class RomAppPkgEntity {

    /**
     * Null until the first addPkgInfo call; the list is created even when that call passes a null
     * item, which is not stored.
     */
    private List<RomAppPkgInfo> mPkgList;

    public void addPkgInfo(RomAppPkgInfo pkgInfo) {
        if (mPkgList == null) {
            mPkgList = new ArrayList<>();
        }
        if (pkgInfo != null) {
            mPkgList.add(pkgInfo);
        }
    }

    public void clear() {
        if (mPkgList != null) {
            mPkgList.clear();
        }
    }

    /**
     * Returns the live list, so clear() or changes through it affect the entity; an entity that
     * was never filled gives a fresh empty list.
     */
    public List<RomAppPkgInfo> getPkgList() {
        if (mPkgList != null) {
            return mPkgList;
        }
        return new ArrayList<>();
    }

    /**
     * False both when no list was ever created and when it is empty.
     */
    public boolean hasPkgs() {
        return (mPkgList != null && mPkgList.size() > 0);
    }

    @Override
    public String toString() {
        return "RomAppPkgEntity{" +
                "mPkgList=" + mPkgList +
                '}';
    }

    public static class RomAppPkgInfo {

        private String mPkgName;

        private int mVersionCode;

        public String getPkgName() {
            return mPkgName;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        public void setPkgName(String pkgName) {
            this.mPkgName = pkgName;
        }

        public void setVersionCode(int versionCode) {
            this.mVersionCode = versionCode;
        }

        @Override
        public String toString() {
            return "RomAppPkgInfo{" +
                    "mPkgName='" + mPkgName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    '}';
        }
    }
}
