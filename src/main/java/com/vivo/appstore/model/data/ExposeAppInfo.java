/*
 * Immutable pair of a package name and an SSP flag; equality and hashing use only the package
 * name.
 */
package com.vivo.appstore.model.data;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class ExposeAppInfo {
    private String mPkgName;
    private boolean mIsSsp;

    public ExposeAppInfo(String pkgName, boolean isSsp) {
        mPkgName = pkgName;
        mIsSsp = isSsp;
    }

    /**
     * Two instances with the same package but different mIsSsp compare equal, so a HashSet keeps
     * only the first one added. A null package matches only another null package.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ExposeAppInfo) {
            ExposeAppInfo target = (ExposeAppInfo) obj;
            return mPkgName == null ? target.getPkgName() == null :
                    mPkgName.equals(target.getPkgName());
        }
        return false;
    }

    /**
     * A null package hashes to 0, which agrees with equals treating two null names as equal.
     */
    @Override
    public int hashCode() {
        return mPkgName == null ? 0 : mPkgName.hashCode();
    }

    public String getPkgName() {
        return mPkgName;
    }

    public boolean isSsp() {
        return mIsSsp;
    }

}
