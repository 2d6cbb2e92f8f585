package app.home.model

/**
 * The app's standby bucket, background restriction and battery-optimization exemption at one
 * moment; each may be null.
 */
data class Snapshot(
    val standbyBucket: Int?,
    val backgroundRestricted: Boolean?,
    val exemptFromBatteryOptimization: Boolean?
)
