package com.google.android.gms.internal.play_billing

import android.util.Log

/** Billing log helpers the callers use (written from their calls). */
object u_2 {
    /** Logs a verbose billing message. */
    @JvmStatic
    fun g(tag: String, message: String) {
        Log.v(tag, message)
    }

    /** Logs a billing warning. */
    @JvmStatic
    fun h(tag: String, message: String) {
        Log.w(tag, message)
    }
}
