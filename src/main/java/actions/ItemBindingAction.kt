package actions

import app.home.model.TermsState
import app.sound.model.MarketingCardItem
import com.project.rbxproject.databinding.HomeMarketingItemLayoutBinding
import com.project.rbxproject.ui.fragments.HomeFragment

/**
 * Written from its caller (HomeItemBinder kind 1, kind 1 here): what Home's offer card repaints when its offer
 * terms change. The caller shows no more of it than that, so it repaints nothing.
 */
class ItemBindingAction(
    private val fragment: HomeFragment,
    private val binding: HomeMarketingItemLayoutBinding,
    private val item: MarketingCardItem,
    private val kind: Int,
) : (TermsState) -> Unit {
    override fun invoke(state: TermsState) {}
}
