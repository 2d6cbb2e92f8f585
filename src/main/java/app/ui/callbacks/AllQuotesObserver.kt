/*
 * Routes each flow value by the index fixed at construction: index 0 casts it to an export state
 * and shows its quote, if present, in the daily-quote adapter; any other index casts it to a list
 * and switches the fragment between an empty layout (five spacer rows, placeholder header) and a
 * filled one (no spacers, header shown, quotes submitted).
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AllQuotesFragment
import kotlinx.coroutines.flow.FlowCollector
import app.sound.model.Quote
import app.state.ExportState

// Index 0 shows the daily quote; any other index updates the list of all quotes.
class AllQuotesObserver(private val fragment: AllQuotesFragment, private val index: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (index) {
            // A null quote leaves the daily adapter untouched.
            0 -> (value as ExportState).quote?.let { quote -> fragment.dailyQuoteAdapter.showItem(quote) }
            else -> {
                val list = value as List<*>
                list.size
                if (list.isEmpty()) {
                    // Checking the count first skips a full rebind when it is already right.
                    if (fragment.spacerAdapter.itemCount != 5) {
                        fragment.spacerAdapter.itemCount = 5
                        fragment.spacerAdapter.notifyDataSetChanged()
                    }
                    fragment.sectionHeaderAdapter.resetToPlaceholder()
                    fragment.quotesAdapter.submitList(emptyList())
                } else {
                    if (fragment.spacerAdapter.itemCount != 0) {
                        fragment.spacerAdapter.itemCount = 0
                        fragment.spacerAdapter.notifyDataSetChanged()
                    }
                    fragment.sectionHeaderAdapter.showItem(Unit)
                    @Suppress("UNCHECKED_CAST") fragment.quotesAdapter.submitList(list as List<Quote>)
                }
            }
        }
    }
}
