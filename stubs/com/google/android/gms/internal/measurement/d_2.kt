// Stand-in for the measurement expression engine's list value (library-internal class): size t,
// element u (a missing element reads as the undefined value).
package com.google.android.gms.internal.measurement

class d_2(elements: List<n_2> = emptyList()) : n_2 {
    private val elements: MutableList<n_2> = ArrayList(elements)

    fun t(): Int = elements.size

    fun u(index: Int): n_2 = elements.getOrNull(index) ?: n_2.n

    override fun c(): Double = when (elements.size) {
        0 -> 0.0
        1 -> elements[0].c()
        else -> Double.NaN
    }
    override fun p(): String = elements.joinToString(",") { if (it is r_2 || it is l_2) "" else it.p() }
    override fun a(): Boolean = true
}
