package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.ui.fragments.MusicSoundsFragment

/** The two pages of the sounds screen: ambient sounds (0) and music (1). [kind] names the host (1: the sounds tab). */
class AmbientPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, val kind: Int) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) AmbienceSoundsFragment() else MusicSoundsFragment()
}
