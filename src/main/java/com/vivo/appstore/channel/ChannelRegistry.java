package com.vivo.appstore.channel;

import android.util.SparseArray;

import com.vivo.appstore.utils.SingletonHolder;

/**
 * Maps a notice's channel type number to the id of the notification channel created for it.
 * LocalNotificationManager registers the ids when it creates its channels and reads them back
 * through getChannelId; a type nothing registered gives null.
 */
public class ChannelRegistry {
    private static final SingletonHolder<ChannelRegistry> INSTANCE = new SingletonHolder<ChannelRegistry>() {
        @Override
        protected ChannelRegistry newInstance() {
            return new ChannelRegistry();
        }
    };

    private final SparseArray<String> channelIds = new SparseArray<>();

    public static ChannelRegistry getInstance() {
        return INSTANCE.getInstance();
    }

    public synchronized void register(int type, String channelId) {
        channelIds.put(type, channelId);
    }

    public synchronized String getChannelId(int type) {
        return channelIds.get(type);
    }
}
