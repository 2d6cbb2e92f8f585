/*
 * Routes a selected index to one of several fragments, picked by mode, with the target cast to the
 * matching type. Mode 0 stores the index as the all-quotes header offset and then calls
 * updateScrollOffset(0). The other modes save the index as an app bar offset through that
 * fragment's view model.
 */
package app.ui.callbacks

import androidx.fragment.app.Fragment
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import com.project.rbxproject.ui.fragments.NordezaEntrainmentGuideFragment
import com.project.rbxproject.ui.fragments.CategoriesFragment
import com.project.rbxproject.ui.fragments.GuidesFragment
import com.project.rbxproject.ui.fragments.HowToUseFragment
import com.project.rbxproject.ui.fragments.IsochronicTonesGuideFragment
import com.project.rbxproject.ui.fragments.SolfeggioGuideFragment

class IndexSelectionListener(private val mode: Int, private val target: Fragment) : OnIndexSelectedListener {
    override fun onIndexSelected(index: Int) {
        // The target's class must match the mode, or the cast throws ClassCastException. Any mode
        // outside 0 to 5 treats the target as the Solfeggio guide fragment.
        when (mode) {
            0 -> {
                val fragment = target as AllQuotesFragment
                fragment.headerOffset = index
                fragment.updateScrollOffset(0)
            }

            1 -> (target as NordezaEntrainmentGuideFragment).guideViewModel.saveAppBarOffset(index)

            2 -> (target as CategoriesFragment).run {
                scrollViewModel.saveAppBarOffset(index)
            }

            3 -> (target as GuidesFragment).run {
                guidesViewModel.saveAppBarOffset(index)
            }

            4 -> (target as HowToUseFragment).run {
                viewModel.saveAppBarOffset(index)
            }

            5 -> (target as IsochronicTonesGuideFragment).run {
                viewModel.saveAppBarOffset(index)
            }

            else -> (target as SolfeggioGuideFragment).run {
                viewModel.saveAppBarOffset(index)
            }
        }
    }
}
