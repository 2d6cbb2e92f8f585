/*
 * Fills the fragment's carousel adapter from its exercises with a DiffUtil update, attaches that
 * adapter to the ViewPager2, rebuilds one custom indicator tab per exercise and then restores
 * selectedPosition. The selection listener is added after the explicit selectTab, so that first
 * selection is not delivered to it. binding and viewScope must be non-null, or the !! throws.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.widget.ViewPager2
import app.analytics.ListDiffCallback
import app.ui.animation.TabSelectionListener
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaFragment
import kotlinx.coroutines.launch

class BelreniaTabsSetup(private val fragment: BelreniaFragment) {

    suspend fun setup() {
        // Update carousel adapter data
        val adapter = fragment.carouselAdapter
        if (adapter != null) {
            val exercisesToSet = fragment.exercises
            // The diff must be computed before belreniaItems is replaced. Afterwards both lists
            // would be the same and no updates would be dispatched.
            val diffResult = DiffUtil.calculateDiff(
                ListDiffCallback(adapter.belreniaItemsList, exercisesToSet)
            )
            adapter.belreniaItemsList = exercisesToSet
            diffResult.dispatchUpdatesTo(
                AdapterListUpdateCallback(adapter)
            )
        }

        val binding = fragment.binding!!

        // Set up ViewPager2
        val viewPager = binding.tabs as ViewPager2
        viewPager.setAdapter(fragment.carouselAdapter)
        // With user input disabled, the page cannot be swiped and changes only from code. One
        // offscreen page is kept on each side.
        viewPager.setUserInputEnabled(false)
        viewPager.setOffscreenPageLimit(1)

        // Set up TabLayout with one indicator per exercise
        val tabItems = fragment.exercises
        val tabLayout = binding.scrollArea as TabLayout
        // Clearing first keeps repeated setup calls from stacking duplicate indicators.
        tabLayout.removeAllTabs()

        val count = tabItems.size
        for (i in 0 until count) {
            val newTab = tabLayout.newTab()
            // Inflated with a null parent, so the root's layout params from XML are dropped. The
            // shared LinearLayout params set below give each indicator its size and margins.
            val indicatorView = LayoutInflater
                .from(fragment.context)
                .inflate(R.layout.item_tab_indicator, null)

            val indicatorImage = indicatorView
                .findViewById<ImageView>(R.id.belrenia_tab_indicator)!!

            // With 3 exercises and selectedPosition 1, tab 1 gets the selected drawable and tabs 0
            // and 2 get the unselected one.
            val iconRes = if (i == fragment.selectedPosition) {
                R.drawable.belrenia_tab_selected
            } else {
                R.drawable.belrenia_tab_unselected
            }
            indicatorImage.setImageResource(iconRes)

            newTab.customView = indicatorView

            // Only the first tab added is auto-selected, because tabCount is 0 just before that
            // add. The real selection is applied after the loop.
            val shouldSelect = tabLayout.tabCount == 0
            tabLayout.addTab(newTab, shouldSelect)
        }

        // Select the current tab
        val firstTab = tabLayout.getTabAt(fragment.selectedPosition)
        tabLayout.selectTab(firstTab, true)

        // Listen for tab selection
        val tabSelectionListener = TabSelectionListener(2, fragment)
        tabLayout.addOnTabSelectedListener(tabSelectionListener)

        // Set spacing between tab indicators
        val layoutParams = LinearLayout.LayoutParams(-2, -2)
        layoutParams.setMargins(6, 0, 6, 0)

        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tabLayoutTab = tabLayout.getTabAt(i)
            val tabView = tabLayoutTab?.customView
            tabView?.setLayoutParams(layoutParams)
        }

        q0_2.v(tabLayout)

        // Mark the tab change and sync the selected position with the view model
        fragment.isTabChanging = true
        fragment.selectedPosition = fragment.selectedPosition
        fragment.belreniaViewModel.setViewPagerPosition(fragment.selectedPosition)

        // The transition runs in its own coroutine, so updateNavigationButtons runs without
        // waiting for it to finish.
        fragment.viewScope!!.launch(
            block = { runBelreniaTransition(fragment) }
        )

        fragment.updateNavigationButtons()
    }
}
