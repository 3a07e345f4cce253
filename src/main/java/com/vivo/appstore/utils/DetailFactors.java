/*
 * Exposure item for one factor on a detail page, with public fields filled in by callers. It adds
 * the factor name to the inherited exposure data and checks types against the values in TYPES.
 */
package com.vivo.appstore.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.model.data.ExposeItemInfo;

import app.analytics.ExposeAppData;

public class DetailFactors extends ExposeItemInfo {
    /**
     * Public and mutable, so isValidType follows any change made to this array; by default the
     * valid types are 1 to 5.
     */
    public static int[] TYPES = new int[] {1, 2, 3, 4, 5};

    public int mType;
    public String mHeadText;
    public int mResourceId;
    public String mBottomText;
    public String mFactorsName;
    public String mFactorsDesc;
    public boolean mFlag;
    public boolean mIsCache;
    public int mDecisionType;
    public String mClassifiedName;
    public String mClassifiedId;
    @Nullable public String mSubText;

    /**
     * Linear scan of TYPES; with the default array 3 returns true, while 0 or 6 returns false.
     */
    public static boolean isValidType(int type) {
        for (int i : TYPES) {
            if (type == i) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ExposeAppData getExposeAppData() {
        ExposeAppData exposeAppData = super.getExposeAppData();
        // Extends the parent's exposure data rather than replacing it, adding mFactorsName under
        // the key deciding.
        exposeAppData.addParam("deciding", mFactorsName);
        return exposeAppData;
    }

    @Override
    public String toString() {
        // Leaves out mFlag, mFactorsDesc and mSubText, and wraps the values after mBottomText in
        // quotes, including the boolean and int ones.
        return "DetailFactors{"
                + "mType="
                + mType
                + ", mHeadText='"
                + mHeadText
                + '\''
                + ", mResourceId="
                + mResourceId
                + ", mBottomText='"
                + mBottomText
                + '\''
                + ", mFactorsName='"
                + mFactorsName
                + '\''
                + ", isCache='"
                + mIsCache
                + '\''
                + ", mDecisionType='"
                + mDecisionType
                + '\''
                + ", mClassifedName='"
                + mClassifiedName
                + '\''
                + ", mClassifedId='"
                + mClassifiedId
                + '\''
                + '}';
    }
}
