package app.ui.callbacks

import app.nordeza.QuotesViewModel
import com.project.rbxproject.ui.fragments.InsightsFragment

class InsightsLoader(private val fragment: InsightsFragment) {

    suspend fun load() {
        val quoteOfDay = (fragment.insightsViewModelDelegate.value as QuotesViewModel).quoteOfDay
        val collector = QuoteOfDayLogger.instance
        // Suspends while quoteOfDay emits. Every quote goes to the shared QuoteOfDayLogger.
        quoteOfDay.collect(collector)
    }
}
