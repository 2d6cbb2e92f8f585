package com.google.android.gms.internal.play_billing

/**
 * Merged string helpers the callers use (written from their calls): each appends its parts to
 * the builder, or to the prefix, and returns the text.
 */
object g1_2 {
    /** prefix followed by the number, e.g. g(3, "bucket_") is "bucket_3". */
    @JvmStatic
    fun g(value: Int, prefix: String): String = prefix + value

    @JvmStatic
    fun g(value: Long, prefix: String): String = prefix + value

    @JvmStatic
    fun m(builder: StringBuilder, text: String?, end: Char): String = builder.append(text).append(end).toString()

    @JvmStatic
    fun n(builder: StringBuilder, text: String?, end: String): String = builder.append(text).append(end).toString()

    @JvmStatic
    fun p(builder: StringBuilder, value: Boolean, end: String): String = builder.append(value).append(end).toString()
}
