package notification;

import notifydata.NoticeEventData;

/**
 * An app installed from outside the store, for the install recommendation notice (type 20): the
 * installer that installed it (pkgName, the install source that InstallRecChecker checks), the
 * installed package (packageNames, sent with the recommendation request) and the trigger scene.
 */
public class InstallRecParam implements NoticeEventData {
    private final String pkgName;
    private final String packageNames;
    private final String scene;

    public InstallRecParam(String pkgName, String packageNames, String scene) {
        this.pkgName = pkgName;
        this.packageNames = packageNames;
        this.scene = scene;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public String getScene() {
        return scene;
    }
}
