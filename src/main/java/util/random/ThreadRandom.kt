/*
 * Gives RandomBase a separate java.util.Random for each thread, created on that thread's first
 * access, so threads never share one generator instance.
 */
package util.random

import java.util.Random

internal class ThreadRandom internal constructor() : RandomBase() {

    private val randomHolder = RandomThreadLocal()

    override val defaultRandom: Random
        get() = randomHolder.get()
}

/** Holds one [java.util.Random] per thread. */
internal class RandomThreadLocal : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
