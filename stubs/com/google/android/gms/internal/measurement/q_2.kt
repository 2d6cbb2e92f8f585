// Stand-in for the measurement expression engine's string value (library-internal class).
package com.google.android.gms.internal.measurement

class q_2(private val value: String) : n_2 {
    override fun c(): Double = if (value.isEmpty()) 0.0 else value.trim().toDoubleOrNull() ?: Double.NaN
    override fun p(): String = value
    override fun a(): Boolean = value.isNotEmpty()
}
