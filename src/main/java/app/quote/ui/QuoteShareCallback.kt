package app.quote.ui

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.share.ShareHelper
import app.ui.binding.QuoteItemBinding

/**
 * Share button of a quote row on the liked-quotes screen: counts the share, then shares the row's
 * quote and author (missing text shares as empty). Kind 11 of the SwitchCallback bag, which cannot
 * be built yet, does the same.
 */
class QuoteShareCallback(
    private val fragment: Fragment,
    private val tracker: () -> AnalyticsTracker,
) : (QuoteItemBinding) -> Unit {
    override fun invoke(binding: QuoteItemBinding) {
        tracker().trackEvent("quote_shared")
        ShareHelper.shareText(
            binding.quoteText.text?.toString() ?: "",
            binding.authorText.text?.toString() ?: "",
            fragment,
        )
    }
}
