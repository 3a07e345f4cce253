package com.vivo.cleansdk;

/**
 * The clean manager: the scan calls of IPhoneCleanManager plus the rule database's life cycle
 * (installed packages, the path node tree, versions).
 */
public interface ICleanManager extends IPhoneCleanManager {
    void addInstallPkg(String pkgName);

    void removeInstallPkg(String pkgName);

    void createNodeTree();

    void releaseNodeTree();

    boolean isNeedInit();

    boolean isNeedUpdateDbOnInit();

    long getDataVersion();

    long getDbUpdateTime();
}
