/*
 * Describes which package and component are set as the default, with a list of supported
 * components and a protocol string.
 */
package com.vivo.appstore.model.jsondata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.reflect.DeviceInfo;

public class SetDefaultInfo {
    @SerializedName("set_default_pkg")
    public String setDefaultPkg;
    @SerializedName("set_default_component")
    public String setDefaultComponent;
    @SerializedName("support_component")
    public ArrayList<Component> supportComponent = new ArrayList<>();
    public String protocol;

    public boolean isSetDefaultAppStore() {
        // Calling equals on the app store name means a null setDefaultPkg simply yields false.
        return DeviceInfo.getAppStorePackageName().equals(setDefaultPkg);
    }

    public static class Component {
        @SerializedName("component_name")
        public String componentName;
        @SerializedName("app_name")
        public String appName;
    }

}
