package app.ui.callbacks

import android.view.View
import com.bumptech.glide.d_2
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.SolfeggioGuideFragment
import navigation.NavigationUtil

class SolfeggioGuideClickListener(
    private val fragment: SolfeggioGuideFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Kind 0 takes the first branch; every other value, including negatives, navigates to the
        // free full frequency list.
        when (kind) {
            0 -> d_2.l(fragment).f()
            else -> NavigationUtil.navigate(
                d_2.l(fragment),
                R.id.action_solfeggioGuideFragment_to_freeFullSolfegioFrequencyListFragment,
                null,
                null,
                14,
            )
        }
    }
}
