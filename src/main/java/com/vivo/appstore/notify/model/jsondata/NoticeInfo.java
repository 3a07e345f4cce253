/*
 * Carries one notice's scene, texts, image and icon references, request id and its per-scene
 * configuration.
 */
package com.vivo.appstore.notify.model.jsondata;

public class NoticeInfo {
    public String scene;
    public String img;
    public String title;
    public String icon;
    public String notice;
    public NoticeSceneConfig sceneConfig;
    public String clientReqId;

    @Override
    public String toString() {
        // Prints sceneConfig through its own toString, or null when absent; the fields appear in a
        // different order from their declarations.
        return "NoticeInfo{" +
                "scene='" + scene + '\'' +
                ", notice='" + notice + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", clientReqId='" + clientReqId + '\'' +
                ", img='" + img + '\'' +
                ", sceneConfig=" + sceneConfig +
                '}';
    }
}
