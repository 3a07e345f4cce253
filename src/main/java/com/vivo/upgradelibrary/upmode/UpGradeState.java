package com.vivo.upgradelibrary.upmode;

/** A step of an upgrade that the upgrade reports to its host. */
public enum UpGradeState {
    START_DOWNLOAD, DOWNLOADING, DOWNLOAD_SUCCESS, DOWNLOAD_FAILED, INSTALLING, INSTALL_SUCCESS, INSTALL_FAILED
}
