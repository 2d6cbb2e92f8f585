package com.google.android.gms.internal.measurement

/**
 * Merged helper class. Its instances are the outcomes of an ambient player error (subclasses
 * app.audio3.RetryDelay and NoRetry); static members are written only where callers are built.
 */
open class J1
