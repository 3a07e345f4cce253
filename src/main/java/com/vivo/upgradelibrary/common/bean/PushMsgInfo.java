package com.vivo.upgradelibrary.common.bean;

/** An urgent-upgrade push message: its type, the package and the versions it moves between. */
public class PushMsgInfo {
    public String type;
    public String pkgName;
    public String baseVersionCode;
    public String targetVersionCode;
}
