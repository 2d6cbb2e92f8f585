package adapters

import android.os.Bundle
import app.playback2.FragmentBase
import com.project.rbxproject.ui.fragments.AboutSolfeggioFragment
import com.project.rbxproject.ui.fragments.BeatLibraryContainerFragment
import com.project.rbxproject.ui.fragments.BeatListFragment
import pager.FragmentPagerBase

class BeatLibraryPagerAdapter(
    fragment: BeatLibraryContainerFragment,
    private val category: String
) : FragmentPagerBase(
    fragment.getChildFragmentManager(),
    fragment.lifecycleRegistry
) {
    /**
     * Position 1 is AboutSolfeggioFragment. Every other position is BeatListFragment.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): FragmentBase {
        val fragment = when (position) {
            1    -> AboutSolfeggioFragment()
            else -> BeatListFragment()
        }

        // Both pages receive the same "category" argument.
        val args = Bundle()
        args .putString("category", category)

        fragment.setArguments(args )

        return fragment
    }

}
