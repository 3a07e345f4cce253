/*
 * Main-thread registry that holds listeners through soft references and calls onIntercept on each
 * one still reachable when dispatchIntercept runs.
 */
package app.interceptor

import androidx.annotation.MainThread
import com.vivo.appstore.utils.AppLog
import java.lang.ref.SoftReference
import java.util.concurrent.CopyOnWriteArrayList

object InterceptRegistry {
    private var listeners: CopyOnWriteArrayList<SoftReference<Listener>>? = null

    @MainThread
    fun register(listener: Listener) {
        // The list is created on first registration; later registrations skip a listener already
        // held, compared with equals against each live referent.
        if (listeners == null) {
            listeners = CopyOnWriteArrayList()
        } else {
            listeners?.forEach { ref ->
                if (listener == ref.get()) {
                    return
                }
            }
        }
        listeners?.add(SoftReference(listener))
    }

    @MainThread
    fun dispatchIntercept() {
        try {
            if (listeners == null || listeners!!.isEmpty()) {
                return
            }
            // Cleared references are skipped but stay in the list; a throwable from a listener is
            // logged and ends the remaining calls.
            for (ref in listeners!!) {
                ref.get()?.onIntercept()
            }
        } catch (throwable: Throwable) {
            AppLog.logError("DownloadInterceptPre", throwable.localizedMessage)
        }
    }

    @MainThread
    fun unregister(listener: Listener) {
        if (listeners == null || listeners!!.isEmpty()) {
            return
        }
        for (ref in listeners ?: return) {
            val result = ref?.get()
            if (result != null && listener == result) {
                // Removing during the loop works because the copy-on-write list iterates a
                // snapshot; only the first match is removed.
                listeners?.remove(ref)
                break;
            }
        }
    }

    interface Listener {
        fun onIntercept()
    }
}
