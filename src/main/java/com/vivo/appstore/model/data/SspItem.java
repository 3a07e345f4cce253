package com.vivo.appstore.model.data;

/**
 * An ad-platform (SSP) app a loaded page showed: its package and the extension param the server
 * sent with it. A later page's request names these (see rec.RecPackageUtils.buildPackages).
 */
public class SspItem {
    private final String packageName;
    private final String extensionParam;

    public SspItem(String packageName, String extensionParam) {
        this.packageName = packageName;
        this.extensionParam = extensionParam;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getExtensionParam() {
        return extensionParam;
    }

    @Override
    public String toString() {
        return "SspItem{" + packageName + ", " + extensionParam + '}';
    }
}
