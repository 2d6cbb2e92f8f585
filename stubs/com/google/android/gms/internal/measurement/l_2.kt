// Stand-in for the measurement expression engine's null value (library-internal class).
package com.google.android.gms.internal.measurement

class l_2 : n_2 {
    override fun c(): Double = 0.0
    override fun p(): String = "null"
    override fun a(): Boolean = false
}
