/*
 * Public-field settings for a search user module: active time, must-have rate and two exposure
 * caps.
 */
package com.vivo.appstore.cache.data;

public class SearchUserModuleParam {
    public String activeTime;
    public String mustHaveAppsRate;
    public int userModuleMaxExposure;
    public int appMaxExposure;
}
