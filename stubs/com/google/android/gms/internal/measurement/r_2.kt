// Stand-in for the measurement expression engine's undefined value (library-internal class).
package com.google.android.gms.internal.measurement

class r_2 : n_2 {
    override fun c(): Double = Double.NaN
    override fun p(): String = "undefined"
    override fun a(): Boolean = false
}
