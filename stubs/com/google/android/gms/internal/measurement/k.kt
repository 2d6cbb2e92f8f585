// Stand-in for the measurement expression engine's map value (library-internal class): entries d,
// read with f (a missing key reads as the undefined value).
package com.google.android.gms.internal.measurement

class k : n_2 {
    @JvmField
    val d: MutableMap<String, n_2> = HashMap()

    fun f(key: String): n_2 = d[key] ?: n_2.n

    override fun c(): Double = Double.NaN
    override fun p(): String = "[object Object]"
    override fun a(): Boolean = true
}
