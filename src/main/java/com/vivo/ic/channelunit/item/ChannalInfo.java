package com.vivo.ic.channelunit.item;

/**
 * The distribution channel an APK carries. A patched APK keeps the channel of the APK it was made
 * from, so the patcher is given this info when it is right (present and not empty).
 */
public class ChannalInfo {
    private final String channel;

    public ChannalInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isRight() {
        return channel != null && !channel.trim().isEmpty();
    }

    @Override
    public String toString() {
        return "ChannalInfo{channel='" + channel + "'}";
    }
}
