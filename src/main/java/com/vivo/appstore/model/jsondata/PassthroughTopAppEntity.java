/*
 * Identifies an app by package, version, id and signature hash, plus status entries keyed by
 * string.
 */
package com.vivo.appstore.model.jsondata;

import java.util.Map;

public class PassthroughTopAppEntity {
    // 包名
    public String packageName;
    // 版本号
    public int versionCode;
    // 应用id
    public long appId;
    // 国家置顶下架信息
    public Map<String, NationAppStatusEntity> nationInfo;
    // 签名id
    public String signHashId;
}
