package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import com.project.rbxproject.ui.fragments.LikedQuotesFragment

/**
 * The insights screen's two pages (tab labels in CallbackDispatcher kind 15): all quotes, then liked quotes.
 * kind is the screen that built it (0: the insights screen).
 */
class InsightsPagerAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val kind: Int,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) AllQuotesFragment() else LikedQuotesFragment()

    /** The page fragment the pager shows at position, once it has been created. */
    fun getFragmentAtPosition(position: Int): Fragment? = fragmentManager.findFragmentByTag("f" + getItemId(position))
}
