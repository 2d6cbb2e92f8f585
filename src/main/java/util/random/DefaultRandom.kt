/*
 * A Serializable Random that forwards every overridden generator call to Random.Default, so all
 * instances share the default generator's state and keep none of their own.
 */
package util.random

import java.io.Serializable
import kotlin.random.Random as RandomSource

internal class DefaultRandom : RandomSource(), Serializable {

    override fun nextBits(bitCount: Int): Int = RandomSource.Default.nextBits(bitCount)

    override fun nextInt(): Int = RandomSource.Default.nextInt()

    override fun nextInt(until: Int): Int = RandomSource.Default.nextInt(until)

    override fun nextInt(from: Int, until: Int): Int = RandomSource.Default.nextInt(from, until)

    override fun nextLong(): Long = RandomSource.Default.nextLong()

    override fun nextLong(from: Long, until: Long): Long =
        RandomSource.Default.nextLong(from, until)
}
