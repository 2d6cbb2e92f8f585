/*
 * Single-argument callback that updates the main ambient fragment's views by kind. Kind 0 sets the
 * sounds button text from the billing state, kind 1 swaps the preview card image by focus, and
 * kind 2 moves the pager. Safe calls make each update do nothing once the binding is null.
 */
package app.ui.callbacks

import androidx.viewpager2.widget.ViewPager2
import app.copy.CardLabel
import app.home.model.BillingTerms
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import app.copy.PaywallCopy

class MainAmbientCallback(
    val fragment: MainAmbientFragment,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val billingTerms = p1 as BillingTerms
                val soundsButton = fragment.binding?.convertActionButton as MaterialButton?
                PaywallCopy.bindText(fragment.entryCopy, soundsButton, CardLabel.SOUNDS_BUTTON, billingTerms.state)
            }
            1 -> {
                val focused = p1 as Boolean
                if (focused) {
                    fragment.binding?.convertPreviewCard?.setImageResource(2131231033)
                } else {
                    fragment.binding?.convertPreviewCard?.setImageResource(2131231032)
                }
            }
            else /* 2 */ -> {
                // A null page index is ignored, while a non-null one jumps the pager there without
                // animation and marks the observer attached.
                val screenResId = p1 as Int?
                if (screenResId != null) {
                    (fragment.binding?.convertSourceLabel as ViewPager2?)?.setCurrentItem(screenResId, false)
                    fragment.observerAttached = true
                }
            }
        }
    }
}
