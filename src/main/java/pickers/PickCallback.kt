package pickers

import app.home.model.TermsState
import app.ui.binding.HomePremiumContentCardLayoutBinding
import com.project.rbxproject.ui.fragments.HomeFragment

/**
 * Written from its caller (HomeItemBinder kind 6, kind 3 here): what Home's upgrade card repaints when its offer
 * terms change. The caller shows no more of it than that, so it repaints nothing.
 */
class PickCallback(
    private val binding: HomePremiumContentCardLayoutBinding,
    private val kind: Int,
    private val fragment: HomeFragment,
) : (TermsState) -> Unit {
    override fun invoke(state: TermsState) {}
}
