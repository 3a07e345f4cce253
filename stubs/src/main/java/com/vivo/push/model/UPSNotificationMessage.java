/*
 * Stand-in for the push SDK (com.vivo.push), which no registry serves: the notification message
 * that the SDK hands to the app. Holds only the members the app reads and writes.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private int targetType;
    private String targetContent;
    private String title;
    private String content;
    private int notifyType;
    private String purePicUrl;
    private String iconUrl;
    private String coverUrl;
    private String skipContent;
    private int skipType;
    private boolean showTime;
    private long msgId;
    // The SDK hands every message a map of its custom params (empty when it has none).
    private Map<String, String> params = new HashMap<>();
    private int macroReplace;
    private String adClickCheckUrl;
    private int compatibleType;
    private long effectiveTime;
    private boolean onlyGP;

    public int getTargetType() { return targetType; }
    public void setTargetType(int targetType) { this.targetType = targetType; }
    public String getTargetContent() { return targetContent; }
    public void setTargetContent(String targetContent) { this.targetContent = targetContent; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getNotifyType() { return notifyType; }
    public void setNotifyType(int notifyType) { this.notifyType = notifyType; }
    public String getPurePicUrl() { return purePicUrl; }
    public void setPurePicUrl(String purePicUrl) { this.purePicUrl = purePicUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getSkipContent() { return skipContent; }
    public void setSkipContent(String skipContent) { this.skipContent = skipContent; }
    public int getSkipType() { return skipType; }
    public void setSkipType(int skipType) { this.skipType = skipType; }
    public boolean isShowTime() { return showTime; }
    public void setShowTime(boolean showTime) { this.showTime = showTime; }
    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
    public int isMacroReplace() { return macroReplace; }
    public void setMacroReplace(int macroReplace) { this.macroReplace = macroReplace; }
    public String getAdClickCheckUrl() { return adClickCheckUrl; }
    public void setAdClickCheckUrl(String adClickCheckUrl) { this.adClickCheckUrl = adClickCheckUrl; }
    public int getCompatibleType() { return compatibleType; }
    public void setCompatibleType(int compatibleType) { this.compatibleType = compatibleType; }
    public long getEffectiveTime() { return effectiveTime; }
    public void setEffectiveTime(long effectiveTime) { this.effectiveTime = effectiveTime; }
    public boolean getOnlyGP() { return onlyGP; }
    public void setOnlyGP(boolean onlyGP) { this.onlyGP = onlyGP; }
}
