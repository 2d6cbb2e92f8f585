package app.core

import android.os.Build

/** Device fields sent with each playback start (written from PlayPageViewModel). */
object DeviceProperties {
    fun current(): Map<String, Any?> = mapOf(
        "device_manufacturer" to Build.MANUFACTURER,
        "device_model" to Build.MODEL,
        "os_api_level" to Build.VERSION.SDK_INT,
    )
}
