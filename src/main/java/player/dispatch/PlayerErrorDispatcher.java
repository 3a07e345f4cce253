/*
 * Ignores every argument, so a player error report passed here reaches no listener.
 */
package player.dispatch;

import com.vivo.playengine.engine.listener.OnPlayerErrorListener;
import com.vivo.playengine.model.IPlayModel;

/**
 * 播放错误回调的默认空实现
 */
public final class PlayerErrorDispatcher {
    public static void notifyPlayerError(OnPlayerErrorListener listener, String where, IPlayModel playItem) {
    }
}
