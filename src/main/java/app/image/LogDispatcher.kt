/*
 * Forwards error and report calls to one settable listener, passing all arguments through
 * unchanged. With no listener set, or after setListener(null), the calls are dropped.
 */
package app.image

object LogDispatcher {
    private var listener: LogListener? = null

    fun setListener(listener: LogListener?) {
        this.listener = listener
    }

    fun logError(errorCode: Int, errorInfo: String) {
        listener?.onError(errorCode, errorInfo)
    }

    fun reportEvent(eventId: String?, immediate: Boolean, params: HashMap<String, String>?) {
        listener?.onReport(eventId, immediate, params)
    }

    interface LogListener {
        fun onError(errorCode: Int, errorInfo: String)

        fun onReport(eventId: String?, immediate: Boolean, params: HashMap<String, String>?)
    }
}
