package app.range

/**
 * An arithmetic progression of Ints: first is start, last is the last value that step reaches
 * without passing endInclusive. The base of IntRange2 (step 1).
 */
open class SteppedIntRange(start: Int, endInclusive: Int, val step: Int) {
    init {
        require(step != 0) { "Step must be non-zero." }
    }

    val first: Int = start

    val last: Int = when {
        step > 0 && start <= endInclusive -> endInclusive - Math.floorMod(endInclusive - start, step)
        step < 0 && start >= endInclusive -> endInclusive + Math.floorMod(start - endInclusive, -step)
        else -> endInclusive
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
