/*
 * Handles taps on the explore screen, with the action picked by the kind fixed at construction.
 * Most kinds open a category search with a localized title, a fixed tag and the tapped view. Kinds
 * 3, 8 and 12 reset the search transitions and then navigate to another destination, and kind 2
 * dismisses the binaural beats guide.
 */
package app.ui.callbacks

import android.view.View
import app.navdirections.NavigationAction
import app.navigation.NavigationUtil
import com.bumptech.glide.d_2
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment

/** Click handler for the explore screen; [kind] selects the category search or action. */
class ExploreCategoryClickListener(private val fragment: ExploreFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // Search kinds need a non-null view, and a null one throws here.
            0 -> fragment.openSearch(fragment.getString(2132017458), "solfeggio", view!!)
            1 -> fragment.openSearch(fragment.getString(2132017459), "spirit", view!!)
            2 -> {
                fragment.sharedPreferencesManager.apply {
                    // The count starts at 0 when nothing is stored and goes up by one (2 becomes
                    // 3), stored with the time of this dismissal.
                    val currentCount = getInt("BB_GUIDE_DISMISS_COUNT", 0)
                    putInt2(currentCount + 1, "BB_GUIDE_DISMISS_COUNT")
                    putLong2(System.currentTimeMillis(), "BB_GUIDE_LAST_DISMISSED_TIMESTAMP")
                }
                val concatAdapter = fragment.concatAdapter
                val guideAdapter = fragment.binauralBeatsGuideAdapter
                // Taking the guide adapter out of the concat adapter removes the guide rows from
                // the list. concatAdapter must already be set.
                concatAdapter!!.removeAdapter(guideAdapter)

                (fragment.activity as? MainActivity)?.showToast(
                    fragment.getString(R.string.binaural_unavailable_dismiss),
                    2000L,
                )
            }
            3 -> {
                // The search transitions are reset before the screen is left.
                fragment.resetSearchTransitions()
                NavigationUtil.navigateTo(d_2.l(fragment), R.id.policeFragment2)
            }
            4 -> fragment.openSearch(fragment.getString(R.string.focus), "focus", view!!)
            5 -> fragment.openSearch(fragment.getString(R.string.meditate), "meditate", view!!)
            6 -> fragment.openSearch(fragment.getString(R.string.mood), "mood", view!!)
            7 -> fragment.openSearch(fragment.getString(R.string.body), "body", view!!)
            8 -> {
                fragment.resetSearchTransitions()
                NavigationUtil.navigateSafely(d_2.l(fragment), NavigationAction(R.id.sessionsFragment2))
            }
            9 -> fragment.openSearch(fragment.getString(R.string.mind), "mind", view!!)
            10 -> fragment.openSearch(fragment.getString(R.string.sleep), "sleep", view!!)
            11 -> fragment.openSearch(fragment.getString(R.string.release), "release", view!!)
            // Any kind not matched here, including negative values, falls through to the heal
            // search.
            12 -> {
                fragment.resetSearchTransitions()
                NavigationUtil.navigateSafely(d_2.l(fragment), NavigationAction(R.id.healingMusicFragment))
            }
            else -> fragment.openSearch(fragment.getString(R.string.heal), "heal", view!!)
        }
    }
}
