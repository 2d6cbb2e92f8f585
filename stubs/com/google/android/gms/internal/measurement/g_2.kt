// Stand-in for the measurement expression engine's number value (library-internal class).
package com.google.android.gms.internal.measurement

class g_2(private val value: Double?) : n_2 {
    override fun c(): Double = value ?: Double.NaN
    override fun p(): String {
        val number = c()
        return if (!number.isInfinite() && number == Math.floor(number)) number.toLong().toString() else number.toString()
    }
    override fun a(): Boolean = !c().isNaN() && c() != 0.0
}
