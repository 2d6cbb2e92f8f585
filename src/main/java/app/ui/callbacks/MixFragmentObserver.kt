/*
 * Applies an observed value to MixFragment according to mode. Mode 0 expects BillingTerms and
 * rebinds the library mixes card body and button texts for the terms' state through PaywallCopy.
 * Any other mode expects a Boolean and stores it as the fragment's ready flag. A value of the
 * wrong type throws ClassCastException.
 */
package app.ui.callbacks

import app.copy.CardLabel
import app.copy.PaywallCopy
import app.home.model.BillingTerms
import com.project.rbxproject.ui.fragments.MixFragment
import kotlin.Unit

class MixFragmentObserver(
    private val fragment: MixFragment,
    private val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val terms = value as BillingTerms
                PaywallCopy.bindText(
                    copy = fragment.copyConfig,
                    view = fragment.binding!!.fifthView as android.widget.TextView,
                    label = CardLabel.LIBRARY_MIXES_CARD_BODY,
                    state = terms.state
                )
                PaywallCopy.bindText(
                    copy = fragment.copyConfig,
                    view = fragment.binding!!.sixthView as android.widget.TextView,
                    label = CardLabel.LIBRARY_MIXES_CARD_BUTTON,
                    state = terms.state
                )
            }
            else -> {
                fragment.isReady = (value as Boolean)
            }
        }
    }
}
