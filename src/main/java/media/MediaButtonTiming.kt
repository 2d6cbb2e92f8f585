package media

/** When a media button was last pressed and released (elapsed realtime, -1 for never). */
class MediaButtonTiming {
    var lastDownAtMs: Long = -1L
    var lastUpAtMs: Long = -1L
}
