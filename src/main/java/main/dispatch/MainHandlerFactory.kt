/*
 * Creates Handlers for a Looper, optionally asynchronous, and builds the shared main-thread
 * dispatcher from an asynchronous main-looper Handler. Asynchronous messages are not held back by
 * the looper's synchronization barriers.
 */
package main.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.InvocationTargetException

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Built once when the object is initialised. Any exception from createHandler or
     * HandlerDispatcher leaves it null.
     */
    @JvmField
    val mainDispatcher: MainDispatcher? = runCatching {
        HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @VisibleForTesting
    @Suppress("DEPRECATION")
    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * On API 28+ this calls Handler.createAsync through reflection. Below that, it tries the
     * (Looper, Callback, boolean) constructor with true, and falls back to a plain Handler if that
     * constructor is missing. When async is false, it always returns a plain Handler.
     */
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            if (Build.VERSION.SDK_INT >= 28) {
                val method = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java,
                )
                method.invoke(null, looper) as Handler
            } else {
                try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java,
                    ).newInstance(looper, null, true)
                } catch (ignored: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }

}
