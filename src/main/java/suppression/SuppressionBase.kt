package suppression

import java.lang.reflect.Method

/**
 * Adds a suppressed exception where the platform's own Throwable.addSuppressed cannot be called
 * directly: the method is looked up once by reflection and, when the runtime has none, the
 * suppressed exception is dropped.
 */
internal open class SuppressionBase {
    open fun addSuppressed(throwable: Throwable, suppressed: Throwable) {
        addSuppressedMethod?.invoke(throwable, suppressed)
    }

    private companion object {
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
    }
}
