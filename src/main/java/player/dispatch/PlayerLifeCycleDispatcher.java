/*
 * Static lifecycle hooks that ignore their listener and arguments: the void methods do nothing,
 * dispatchStart always reports false and dispatchPlayStateQuery returns null.
 */
package player.dispatch;

import com.vivo.playengine.engine.listener.OnPlayerLifeCycleListener;
import com.vivo.playengine.model.CatonFrameInfo;
import com.vivo.playengine.model.FirstFrameInfo;
import com.vivo.playengine.model.IPlayModel;

/**
 * 播放生命周期回调的默认空实现
 *
 */
public final class PlayerLifeCycleDispatcher {
    public static boolean dispatchStart(OnPlayerLifeCycleListener listener, IPlayModel playModel) {
        return false;
    }

    /**
     * Returns a boxed Boolean that is null here, so callers must check for null before unboxing.
     */
    public static Boolean dispatchPlayStateQuery(OnPlayerLifeCycleListener listener) {
        return null;
    }

    public static void dispatchFirstFrame(OnPlayerLifeCycleListener listener, FirstFrameInfo firstFrameInfo) {
    }

    public static void dispatchCaton(OnPlayerLifeCycleListener listener, CatonFrameInfo catonFrameInfo) {
    }

    public static void dispatchBufferingChanged(OnPlayerLifeCycleListener listener, boolean isBuffering) {
    }

}
