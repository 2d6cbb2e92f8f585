/*
 * Collects the ambient view model's categories flow, passing values to MissedPayments2 with kind
 * 2.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

class AmbienceSoundsFlowCollector(private val fragment: AmbienceSoundsFragment) {
  suspend operator fun invoke() {
    fragment.getAmbientViewModel().categories.collect(MissedPayments2(fragment, 2))
  }
}
