/*
 * Adapts a step-1 SteppedIntRange to ClosedRange, exposing first and last as start and
 * endInclusive.
 */
package app.range

class IntRange2(start: Int, endInclusive: Int) : SteppedIntRange(start, endInclusive, 1), ClosedRange<Int> {

    override val endInclusive: Int
        get() = last

    override val start: Int
        get() = first

    override operator fun contains(value: Int) = first <= value && value <= last

    override fun equals(other: Any?): Boolean {
        if (other is IntRange2) {
            // All empty ranges are equal regardless of their bounds, and hashCode returns -1 for
            // each of them so the two agree.
            return (isEmpty() && other.isEmpty()) ||
                    (first == other.first && last == other.last)
        }
        return false
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * first + last)
    }

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /**
         * Start is above end, so this instance reports empty.
         */
        private val EMPTY: IntRange2 = IntRange2(1, 0)

        val empty: IntRange2
            get() = EMPTY
    }
}
