/*
 * Property delegate that stores a non-null value and throws IllegalStateException naming the
 * property when read before its first set.
 */
package property

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class NotNullVar<T : Any> : ReadWriteProperty<Any?,T>{

    private var value : T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
