package app.ui.host

import androidx.fragment.app.FragmentManager

/**
 * Written from its implementer (app.util.MultiTypeHolder kind 9, the player sheet): a screen that can show a short
 * message, whether it can show one now, and the fragment manager its sheets go to.
 */
interface MessageHost {
    fun canShow(): Boolean
    fun getChildFragmentManager(): FragmentManager
    fun showMessage(message: String)
}
