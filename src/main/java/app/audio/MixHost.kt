package app.audio

import androidx.fragment.app.FragmentManager

/** A screen that the mix actions (save, delete) show their sheets and messages on. */
interface MixHost {
    fun fragmentManager(): FragmentManager

    fun showToast(message: String)
}
