/*
 * Handles a tap on the home screen's daily belrenia card: it logs the tap with the item's title,
 * type name, lock and pro flags, then either opens the premium gate for a locked item or stores
 * the type's ordinal as the belrenia pager position and navigates. Both flags are fixed when the
 * listener is built, so a tap reports the state at that time, not at click time.
 */
package app.ui.callbacks

import android.view.View
import app.navigation.NavigationUtil
import androidx.navigation.ActionOnlyNavDirections as NavigationAction
import app.sound.model.BelreniaDataItem
import app.viewmodel.BelreniaViewModel
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.HomeFragment

class HomeBelreniaClickListener(
    private val fragment: HomeFragment,
    private val item: BelreniaDataItem,
    private val locked: Boolean,
    private val pro: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = fragment
        val item = item
        // Logged before the branch, so locked taps are recorded too.
        fragment.mixpanel.trackEventWithProperties(
            "home_daily_belrenia_clicked",
            mapOf(
                Pair("title", item.analyticsTitle),
                Pair("belrenia_page_type", item.belreniaType.name),
                Pair("is_locked", locked),
                Pair("is_pro", pro),
                Pair("entry_point", "home_daily")
            )
        )
        if (locked) {
            // If the host is not a MainActivity, the gate is skipped and only the log remains.
            val activity = fragment.activity as? MainActivity
            if (activity != null) {
                MainActivity.showPremiumGate(
                    activity,
                    "Home Fragment",
                    "Home Daily Belrenia",
                    "Home Daily Belrenia ${item.analyticsTitle}",
                    "content_lock",
                    item.belreniaType.name,
                    "belrenia",
                    null,
                    null
                )
            }
        } else {
            // позиция страницы совпадает с порядковым номером типа практики
            (fragment.recommendViewModel.value as BelreniaViewModel).setViewPagerPosition(
                when (val ordinal = item.belreniaType.ordinal) {
                    // Only ordinals 0 to 5 are accepted. A belrenia type added after them throws
                    // NoWhenBranchMatchedException on an unlocked tap until it is listed here.
                    0, 1, 2, 3, 4, 5 -> ordinal
                    else -> throw NoWhenBranchMatchedException()
                }
            )
            // Runs only on the unlocked path, after the pager position is stored in the view
            // model.
            NavigationUtil.navigateSafely(com.bumptech.glide.d_2.l(fragment), NavigationAction(2131361885))
        }
    }
}
