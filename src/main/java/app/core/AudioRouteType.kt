/*
 * Maps Android audio device type codes to a coarse route name and picks one name for a list of
 * devices.
 */
package app.core

import android.media.AudioDeviceInfo

object AudioRouteType {
    /**
     * The order sets the priority: the first name here that any device maps to wins, so a wired
     * headset together with the built-in speaker gives wired.
     */
    val routeNames = listOf(
        "wired",
        "bluetooth",
        "external",
        "cast",
        "speaker",
        "earpiece",
    )

    fun resolveRouteName(types: List<Number>): String {
        // Codes arrive as Number, so a Long or Double code matches the same way as its Int value.
        val normalized = types.map { type ->
            when (type.toInt()) {
                AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "earpiece"
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE -> "speaker"
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_USB_HEADSET,
                AudioDeviceInfo.TYPE_USB_DEVICE -> "wired"
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                AudioDeviceInfo.TYPE_BLE_HEADSET,
                AudioDeviceInfo.TYPE_BLE_SPEAKER -> "bluetooth"
                AudioDeviceInfo.TYPE_HDMI,
                AudioDeviceInfo.TYPE_HDMI_ARC,
                AudioDeviceInfo.TYPE_HDMI_EARC,
                AudioDeviceInfo.TYPE_LINE_ANALOG,
                AudioDeviceInfo.TYPE_AUX_LINE,
                AudioDeviceInfo.TYPE_DOCK -> "external"
                AudioDeviceInfo.TYPE_REMOTE_SUBMIX,
                AudioDeviceInfo.TYPE_BLE_BROADCAST -> "cast"
                else -> "unknown"
            }
        }
        // Unmapped types become unknown, which is not in routeNames, so an empty list or a list of
        // only unmapped types also gives unknown.
        return routeNames.firstOrNull { it in normalized } ?: "unknown"
    }
}
