package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AllQuotesLifecycleLambda(
    private val fragment: AllQuotesFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Launches the state collection in the view lifecycle owner's scope.
        fragment.viewLifecycleOwner.lifecycleScope.launch { collectAllQuotesState(fragment) }
        // The quote of the day goes to the top row whenever it arrives (a null one leaves the row as it was).
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.quotesViewModel.quoteOfDay.collect { quote -> quote?.let { fragment.dailyQuoteAdapter.showItem(it) } }
        }
    }
}
