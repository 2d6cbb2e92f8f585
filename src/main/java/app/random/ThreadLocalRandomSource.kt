/*
 * Draws each value from the calling thread's ThreadLocalRandom, so instances keep no state of
 * their own.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.RandomBase

class ThreadLocalRandomSource : RandomBase {
    constructor() : super(0)

    constructor(unused: Int) : super(0)

    override fun nextIntInRange(min: Int, until: Int): Int {
        // The upper bound is exclusive, and min >= until throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(min, until)
    }

    override fun nextLongInRange(min: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(min, until)
    }

    override val random: Random
        get() = ThreadLocalRandom.current()
}
