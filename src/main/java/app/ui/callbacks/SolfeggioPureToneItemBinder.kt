/*
 * Holds the Solfeggio pure tone item binding's inflate function as a function value for inflating
 * that item layout.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.SolfeggioPureToneItemLayoutBinding

object SolfeggioPureToneItemBinder {

    val BINDING_INFLATER: (LayoutInflater, ViewGroup?, Boolean) -> SolfeggioPureToneItemLayoutBinding =
        SolfeggioPureToneItemLayoutBinding::inflate
}
