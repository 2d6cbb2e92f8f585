package onboarding

import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.R

/** Shows the selected indicator on the chosen review tab and the plain one on the tab left. */
class ReviewTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) = setIndicator(tab, R.drawable.onboarding_indicator_selected)

    override fun onTabUnselected(tab: TabLayout.Tab) = setIndicator(tab, R.drawable.onboarding_indicator_unselected)

    override fun onTabReselected(tab: TabLayout.Tab) {}

    private fun setIndicator(tab: TabLayout.Tab, drawable: Int) {
        tab.customView?.findViewById<ImageView>(R.id.tabIndicator)?.setImageResource(drawable)
    }
}
