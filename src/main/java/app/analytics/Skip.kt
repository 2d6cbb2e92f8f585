/*
 * Data class holding a reason string, declared as a subtype of C1_2.
 */
package app.analytics

import com.google.android.gms.internal.measurement.C1_2

public data class Skip(val reason: String) : C1_2()
