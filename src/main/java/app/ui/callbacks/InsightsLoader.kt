/*
 * Collects the insights view model's quote-of-day flow into the shared QuoteOfDayLogger instance,
 * suspending while the flow stays active.
 */
package app.ui.callbacks

import app.nordeza.QuotesViewModel
import com.project.rbxproject.ui.fragments.InsightsFragment

class InsightsLoader(private val fragment: InsightsFragment) {

    suspend fun load() {
        val quoteOfDay = fragment.insightsViewModel.quoteOfDay
        val collector = QuoteOfDayLogger.INSTANCE
        quoteOfDay.collect(collector)
    }
}
