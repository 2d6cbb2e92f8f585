package app.ui.callbacks

import app.sound.model.Quote
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each list of quotes on the all-quotes page: while it is empty, five placeholder rows and no
 * header; then the header and the quotes. The quote of the day goes to the top row once loaded.
 */
internal class AllQuotesUpdateHandler(private val fragment: AllQuotesFragment) : FlowCollector<List<Quote>> {
    override suspend fun emit(value: List<Quote>) {
        val placeholders = if (value.isEmpty()) 5 else 0
        if (fragment.spacerAdapter.itemCount != placeholders) {
            fragment.spacerAdapter.itemCount = placeholders
            fragment.spacerAdapter.notifyDataSetChanged()
        }
        if (value.isEmpty()) fragment.sectionHeaderAdapter.resetToPlaceholder() else fragment.sectionHeaderAdapter.showItem(Unit)
        fragment.quotesAdapter.submitList(value)
        fragment.quotesViewModel.state.value.quote?.let { fragment.dailyQuoteAdapter.showItem(it) }
    }
}
