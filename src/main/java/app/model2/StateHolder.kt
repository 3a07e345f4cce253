package app.model2

/**
 * Holds an identifier, a payload and a state flag.
 */
class StateHolder(val id: Int) {
    companion object

    /**
     * Unlike id, both fields are public and mutable after construction.
     */
    var payload: Any? = null
    var flagged: Boolean = false
}
