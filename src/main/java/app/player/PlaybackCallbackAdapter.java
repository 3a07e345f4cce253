/*
 * No-op implementation of every PlaybackCallback method, so a subclass overrides only the
 * callbacks it needs and ignores the rest.
 */
package app.player;

import java.util.Map;

/**
 * 空实现以避免不必要的实现覆盖父类方法
 */
public class PlaybackCallbackAdapter implements PlaybackCallback {
    @Override
    public void onStarted() {

    }

    @Override
    public void setPreload(boolean preload) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onError(int errorType, String reason, Map<String, Object> retry) {

    }
}
