/*
 * Holds an integer tag and an optional value, which only the two constructors set.
 */
package app.model2

class TaggedValue {
    var tag: Int
        private set
    var value: Any? = null
        private set

    constructor(tag: Int) {
        this.tag = tag
    }

    constructor(tag: Int, value: Any?) {
        this.tag = tag
        this.value = value
    }

    companion object
}
