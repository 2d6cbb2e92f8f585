// Stand-in for the measurement expression engine's boolean value (library-internal class).
package com.google.android.gms.internal.measurement

class e_2(private val value: Boolean) : n_2 {
    override fun c(): Double = if (value) 1.0 else 0.0
    override fun p(): String = value.toString()
    override fun a(): Boolean = value
}
