// Stand-in for a value of the measurement expression engine (a library-internal class whose other
// half exists nowhere); only what com.bumptech.glide.d_2 calls: its number, text and truth.
package com.google.android.gms.internal.measurement

interface n_2 {
    /** The value as a number (NaN when it has none). */
    fun c(): Double

    /** The value as text. */
    fun p(): String

    /** The value as a truth value. */
    fun a(): Boolean

    companion object {
        /** The undefined value. */
        @JvmField
        val n: n_2 = r_2()

        /** The null value. */
        @JvmField
        val m: n_2 = l_2()
    }
}
