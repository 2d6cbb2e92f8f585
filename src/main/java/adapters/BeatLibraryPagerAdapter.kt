/*
 * Feeds the beat library container's ViewPager2 two pages, using the container's child fragment
 * manager and lifecycle so the pages belong to it. Position 1 is the about page and every other
 * position is the beat list. Each new page gets the category under the "category" argument, and
 * getTabTitle picks tab text by the same position rule.
 */
package adapters

import android.os.Bundle
import androidx.fragment.app.Fragment as FragmentBase
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.AboutSolfeggioFragment
import com.project.rbxproject.ui.fragments.BeatLibraryContainerFragment
import com.project.rbxproject.ui.fragments.BeatListFragment
import androidx.viewpager2.adapter.FragmentStateAdapter as FragmentPagerBase

class BeatLibraryPagerAdapter(
    private val fragment: BeatLibraryContainerFragment,
    private val category: String
) : FragmentPagerBase(
    fragment.getChildFragmentManager(),
    fragment.lifecycle
) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): FragmentBase {
        val fragment = when (position) {
            1    -> AboutSolfeggioFragment()
            else -> BeatListFragment()
        }

        val args = Bundle()
        args .putString("category", category)

        fragment.setArguments(args )

        return fragment
    }

    fun getTabTitle(position: Int): String =
        fragment.getString(if (position == 1) R.string.beat_library_tab_about else R.string.beat_library_tab_beats)

}
