package limits

import kotlin.random.Random

/**
 * A Kotlin Random whose numbers come from the java.util.Random that the subclass creates; each
 * call asks createRandom() again, so a per-thread source stays per-thread.
 */
abstract class BaseRandomProvider : Random() {
    abstract fun createRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int =
        createRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = createRandom().nextInt()

    override fun nextInt(until: Int): Int = createRandom().nextInt(until)

    override fun nextLong(): Long = createRandom().nextLong()

    override fun nextBoolean(): Boolean = createRandom().nextBoolean()

    override fun nextDouble(): Double = createRandom().nextDouble()

    override fun nextFloat(): Float = createRandom().nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { createRandom().nextBytes(it) }
}
