package app.home.model

/** A signed link's URL. */
data class SignedLink(val url: String) :
    com.google.android.gms.internal.measurement.C1_2()
