/*
 * Ignores the listener and all URL, id, cover, file name, checksum and cache arguments, so nothing
 * is delivered.
 */
package player.dispatch;

import com.vivo.playengine.engine.listener.OnReceiveUrlListener;

/**
 * 地址回调的默认空实现
 */
public final class UrlReceiverDispatcher {
    public static void dispatchUrlReceived(OnReceiveUrlListener listener, String url, String videoId, String coverUrl, String fileName, String md5, boolean isLocalCache) {
    }

}
