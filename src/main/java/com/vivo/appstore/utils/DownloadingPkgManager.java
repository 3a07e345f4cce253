package com.vivo.appstore.utils;

/**
 * The packages a recommendation request names so that the server leaves them out: those being
 * downloaded on the given page (the status and page filters come from the server's config, see
 * UploadStatusPkgHelper.getDownloadingPkgs) and those waiting to be reported; each as one
 * comma-separated request parameter, empty when there are none.
 */
public class DownloadingPkgManager {
    private static final SingletonHolder<DownloadingPkgManager> INSTANCE = new SingletonHolder<DownloadingPkgManager>() {
        @Override
        protected DownloadingPkgManager newInstance() {
            return new DownloadingPkgManager();
        }
    };

    public static DownloadingPkgManager getInstance() {
        return INSTANCE.getInstance();
    }

    public String getDownloadingPkgs(int pageId) {
        return UploadStatusPkgHelper.getInstance().getDownloadingPkgsText(pageId);
    }

    public String getDownloadingPkgsParam(int pageId) {
        return getDownloadingPkgs(pageId);
    }

    /** The packages whose status is waiting to be reported (UploadStatusPkgHelper.getUploadPkgs). */
    public String getPackageNamesParam() {
        return GeneralUtils.joinWithComma(UploadStatusPkgHelper.getInstance().getUploadPkgs());
    }
}
