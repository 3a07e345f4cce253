/*
 * JSON data for one app, identified by id, package, version and signature hash, with a status
 * entry per string key.
 */
package com.vivo.appstore.notify.model.jsondata;

import java.util.Map;

public class PassthroughTopAppEntity {
    public long appId;
    public String packageName;
    public int versionCode;
    public String signHashId;
    public Map<String, NationAppStatusEntity> nationInfo;
}
