// Stand-in for the measurement expression engine's command table (library-internal enum): F0 maps a
// command id to its command. The project defines no commands, so every id is unsupported.
package com.google.android.gms.internal.measurement

enum class w_2 {
    ;

    companion object {
        @JvmField
        val F0: Map<Int, w_2> = entries.associateBy { it.ordinal }
    }
}
