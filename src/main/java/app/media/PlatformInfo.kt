package app.media

import android.os.Build

/** Written from its caller (TaggedRunnable kind 3): the device description, read once before the country lookup. */
object PlatformInfo {
    @JvmField
    val DEVICE_INFO: String = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT
}
