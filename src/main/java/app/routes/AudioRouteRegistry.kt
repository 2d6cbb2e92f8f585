package app.routes

import android.media.AudioDeviceInfo
import java.util.concurrent.ConcurrentHashMap

/** Written from its caller: the known audio output devices by id, filled from the device callback. */
class AudioRouteRegistry {
    val devices: MutableMap<Int, AudioDeviceInfo> = ConcurrentHashMap()
}
