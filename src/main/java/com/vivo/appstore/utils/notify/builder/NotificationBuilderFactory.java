package com.vivo.appstore.utils.notify.builder;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.vivo.appstore.utils.SingletonHolder;

/**
 * Starts notification builders on a channel: the system layout (buildDefault) or a custom
 * layout whose views the caller fills in (buildCustom).
 */
public class NotificationBuilderFactory {
    private static final SingletonHolder<NotificationBuilderFactory> INSTANCE =
            new SingletonHolder<NotificationBuilderFactory>() {
                @Override
                protected NotificationBuilderFactory newInstance() {
                    return new NotificationBuilderFactory();
                }
            };

    /** Fills the views of a custom notification layout. */
    public interface RemoteViewsInitializer {
        void onInit(RemoteViews views);
    }

    public static NotificationBuilderFactory getInstance() {
        return INSTANCE.getInstance();
    }

    public Creator create(Context context, String channelId) {
        return new Creator(context, channelId);
    }

    public static class Creator {
        private final Context context;
        private final String channelId;

        Creator(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public NotificationCompat.Builder buildDefault() {
            return new NotificationCompat.Builder(context, channelId);
        }

        public NotificationCompat.Builder buildCustom(int layoutId, RemoteViewsInitializer initializer) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            if (initializer != null) {
                initializer.onInit(views);
            }
            return buildDefault().setCustomContentView(views);
        }
    }
}
