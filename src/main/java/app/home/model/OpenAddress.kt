package app.home.model

/** A request to open an address, with its reason. */
data class OpenAddress(val reason: AddressReason) :
    com.google.android.gms.internal.measurement.C1_2()
