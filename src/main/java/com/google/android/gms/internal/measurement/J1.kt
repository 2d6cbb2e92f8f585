package com.google.android.gms.internal.measurement

/**
 * Merged helper class. Its instances are the outcomes of an ambient player error (subclasses
 * app.audio3.RetryDelay and NoRetry); static members are written only where callers are built.
 */
open class J1 {
    companion object {
        /**
         * Whether a mix card counts [soundId] as missing: it is on the list of missing sounds and
         * has not landed on the phone in the download that [state] describes.
         */
        @JvmStatic
        fun o(soundId: String, listedMissing: Boolean, state: app.home.model.PlaybackState): Boolean {
            if (!listedMissing) return false
            val landed = when (state) {
                is app.home.model.IdleDownloads -> state.landedByLastDownload
                is app.home.model.PreparingDownloads -> state.landedEarlier
                is app.home.model.RunningDownloads -> state.landedOnPhone
            }
            return soundId !in landed
        }

        /**
         * Whether a mix card shows the spinner for [soundId]: the sound is missing and a download
         * is being prepared, or is running with this sound still downloading.
         */
        @JvmStatic
        fun l(soundId: String, missing: Boolean, state: app.home.model.PlaybackState): Boolean =
            missing && (state is app.home.model.PreparingDownloads ||
                (state is app.home.model.RunningDownloads && soundId in state.stillDownloading))
    }
}
