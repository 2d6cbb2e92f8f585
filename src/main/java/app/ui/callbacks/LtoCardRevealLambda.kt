package app.ui.callbacks

import com.project.rbxproject.databinding.HomeMarketingItemLayoutBinding
import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Written from its caller (HomeItemBinder kind 1): the reveal launched when Home's offer card is shown. The caller
 * shows no more of it than that, so it does nothing.
 */
class LtoCardRevealLambda(
    private val fragment: HomeFragment,
    private val binding: HomeMarketingItemLayoutBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}
