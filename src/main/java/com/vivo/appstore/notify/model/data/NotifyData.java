package com.vivo.appstore.notify.model.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one locally built notice shows: its scene, texts, icons, channel, the page a tap opens and
 * its action buttons. The notify id and request code follow from the scene, so a new notice of
 * the same scene replaces the last one.
 */
public class NotifyData {
    private static final int NOTIFY_ID_BASE = 0x6E000;

    private int noticeScene;
    private int noticeType;
    private String iconUrl;
    private String iconTag;
    private String title;
    private String content;
    private int style;
    private int iconRes;
    private int largeIconRes;
    private String buttonText;
    private String channel;
    private int jumpType;
    private int priority;
    private String showTimeKey;
    private Class<?> targetClass;
    private final List<ActionParam> actionParams = new ArrayList<>();
    private final Map<String, String> extras = new HashMap<>();

    public static NotifyData create() {
        return new NotifyData();
    }

    public void setNotifyScene(int scene) {
        this.noticeScene = scene;
        if (noticeType == 0) {
            noticeType = scene;
        }
    }

    public int getNoticeScene() {
        return noticeScene;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public int getNotifyId() {
        return NOTIFY_ID_BASE + noticeScene;
    }

    public int getRequestCode() {
        return getNotifyId();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The image loader's cache tag for the icon: the URL, or the scene when there is none. */
    public String getIconTag() {
        return iconTag != null ? iconTag : (iconUrl != null ? iconUrl : "notify_" + noticeScene);
    }

    public void setIconTag(String iconTag) {
        this.iconTag = iconTag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getSmallIcon() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }

    public void setLargeIconRes(int largeIconRes) {
        this.largeIconRes = largeIconRes;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getChannelId() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** The prefs key under which the time of the last show of this notice is kept. */
    public String getShowTimeKey() {
        return showTimeKey;
    }

    public void setLastSendTimeKey(String key) {
        this.showTimeKey = key;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public List<ActionParam> getActionParams() {
        return actionParams;
    }

    public NotifyData addActionParam(int icon, int titleRes, String action) {
        actionParams.add(new ActionParam(icon, titleRes, action));
        return this;
    }

    public NotifyData addAction(int icon, int titleRes, String action) {
        return addActionParam(icon, titleRes, action);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public NotifyData putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "NotifyData{scene=" + noticeScene + ", type=" + noticeType + ", title=" + title + ", content="
                + content + ", channel=" + channel + ", actions=" + actionParams.size() + "}";
    }

    /** One action button: its icon, its label's string resource and the intent action it fires. */
    public static class ActionParam {
        private final int icon;
        private final int titleRes;
        private final String action;

        public ActionParam(int icon, int titleRes, String action) {
            this.icon = icon;
            this.titleRes = titleRes;
            this.action = action;
        }

        public int getIcon() {
            return icon;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public String getAction() {
            return action;
        }
    }
}
