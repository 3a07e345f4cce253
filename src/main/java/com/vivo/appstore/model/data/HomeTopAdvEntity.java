/*
 * Record list of top banner entries plus an int source code. Each TopAdvRecord holds banner and
 * background picture strings, a link, an app source, several ids and a package name.
 */
package com.vivo.appstore.model.data;

public class HomeTopAdvEntity extends ListArrange<HomeTopAdvEntity.TopAdvRecord> {
    public static final String TAG = "HomeTopAdvEntity";
    public int mSource;

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    /**
     * Uses the runtime class's simple name, so a subclass prints its own name.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + "mRecordList=" + getRecordList();
    }

    /**
     * Public mutable fields with no checks. The long and int ids default to 0 and the strings
     * default to null.
     */
    public static class TopAdvRecord {
        public String bannerPic;
        public String relativeUrl;
        public String appSource;
        public long relativeId;
        public int bannerType;
        public long bannerId;
        public long dmpId;
        public String backgroundPic;
        public String pkgName;

        /**
         * The labels use m-prefixed names that differ from the field names. Strings are wrapped in
         * single quotes, so a null value shows as 'null'.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("TopAdvRecord{");
            sb.append("mBannerPic='").append(bannerPic).append('\'');
            sb.append(", mRelativeUrl='").append(relativeUrl).append('\'');
            sb.append(", mAppSource='").append(appSource).append('\'');
            sb.append(", mRelativeId=").append(relativeId);
            sb.append(", mBannerType=").append(bannerType);
            sb.append(", mBannerId=").append(bannerId);
            sb.append(", mDmpId=").append(dmpId);
            sb.append(", mBackgroundPic='").append(backgroundPic).append('\'');
            sb.append(", mPkgName='").append(pkgName).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
