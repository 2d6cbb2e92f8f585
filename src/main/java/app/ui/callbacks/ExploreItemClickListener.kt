/*
 * Handles a tap on one explore item. Every tap is first reported through trackBelreniaClick. A
 * non-belrenia item then becomes the view model's selected index and its type is applied. A
 * belrenia item opens the premium gate through MainActivity, passing the item's analytics title,
 * its type name and the paywall's current variant id.
 */
package app.ui.callbacks

import android.view.View
import app.sound.model.BelreniaDataItem
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.ExploreFragment

class ExploreItemClickListener(
    private val fragment: ExploreFragment,
    private val item: BelreniaDataItem,
    private val isBelrenia: Boolean,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.trackBelreniaClick(item, isBelrenia)
        val type = item.belreniaType
        // Non-belrenia items change the selection in place. Belrenia items open the premium
        // gate instead.
        if (!isBelrenia) {
            fragment.exploreViewModel.selectedIndex = position
            fragment.applyBelreniaType(type)
            return
        }
        val activity = fragment.activity
        // If the fragment has no activity, or one that is not a MainActivity, a belrenia tap does
        // nothing beyond tracking.
        if (activity is MainActivity) {
            MainActivity.showPremiumGate(
                activity, "Belrenia Explore page", "Belrenia Explore Page",
                "Belrenia Explore Page " + item.analyticsTitle, null,
                type.name, "belrenia", null,
                fragment.paywallCopy.currentVariantId(), 456
            )
        }
    }
}
