package app.sheets

import androidx.fragment.app.FragmentManager

/** Keeps the fragment manager of the sheet that is open now (the player sheet attaches its own). */
class SheetOverlayManager {
    var fragmentManager: FragmentManager? = null

    fun attach(manager: FragmentManager) {
        fragmentManager = manager
    }
}
