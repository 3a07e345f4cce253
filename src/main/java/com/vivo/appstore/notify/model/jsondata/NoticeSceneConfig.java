/*
 * Per-scene notification settings, each starting with a default value.
 */
package com.vivo.appstore.notify.model.jsondata;

/**
* 场景对应配置
*/
public class NoticeSceneConfig {
    public int leadBigImgSwitch=1;
    /**
     * Hours as text; the boot notice parses it with Float.parseFloat, so "24" means 24 hours.
     */
    public String leadBigImgTopTime="24";
    /**
     * Seconds; the boot notice multiplies it by 1000 for its delay.
     */
    public int triggerDelayTime = 2;
    public int leadTriggerScene = 1;
    public int leadBigImgMore = 2;

    @Override
    public String toString() {
        return "NoticeSceneConfig{" +
                "leadBigImgSwitch=" + leadBigImgSwitch +
                ", leadBigImgTopTime='" + leadBigImgTopTime + '\'' +
                ", triggerDelayTime=" + triggerDelayTime +
                ", leadTriggerScene=" + leadTriggerScene +
                ", leadBigImgMore=" + leadBigImgMore +
                '}';
    }
}
