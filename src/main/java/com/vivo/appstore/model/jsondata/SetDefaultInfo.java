package com.vivo.appstore.model.jsondata;

import e3.c_2;

import java.util.ArrayList;

import app.reflect.DeviceInfo;

public class SetDefaultInfo {
    @c_2("set_default_pkg")
    public String setDefaultPkg;
    @c_2("set_default_component")
    public String setDefaultComponent;
    /**
     * Starts empty, so it can be iterated without a null check unless reassigned.
     */
    @c_2("support_component")
    public ArrayList<Component> supportComponent = new ArrayList<>();
    public String protocol;

    /**
     * The receiver is the package name, so a null setDefaultPkg returns false instead of throwing.
     */
    public boolean isSetDefaultAppStore() {
        return DeviceInfo.getAppStorePackageName().equals(setDefaultPkg);
    }

    public static class Component {
        @c_2("component_name")
        public String componentName;
        @c_2("app_name")
        public String appName;
    }

}
