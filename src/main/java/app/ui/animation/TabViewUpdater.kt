package app.ui.animation

import adapters.PracticeCardAdapter
import adapters.PracticeCardViewHolder
import com.google.android.material.tabs.TabLayout

/**
 * Written from its one caller (app.controls.DispatchRunnable, the practice card's page dots): it is
 * built with the card's adapter and holder and added to the dot tabs. The callers say nothing of
 * what a tab change does; the pager's own callback (InsightPageChangeListener) updates the dots.
 */
class TabViewUpdater(val adapter: PracticeCardAdapter, val holder: PracticeCardViewHolder) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {}
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
