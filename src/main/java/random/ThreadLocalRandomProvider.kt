/*
 * Supplies the calling thread's ThreadLocalRandom, which is meant to be used only on the thread
 * that requested it.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import limits.BaseRandomProvider

/**
 * @ClassName ThreadLocalRandomProvider
 * @Description 基于 ThreadLocalRandom 的实现
 */
class ThreadLocalRandomProvider : BaseRandomProvider() {

    override fun createRandom(): Random {
        return ThreadLocalRandom.current()
    }

}
