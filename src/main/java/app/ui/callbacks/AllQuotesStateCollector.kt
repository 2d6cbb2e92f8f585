/*
 * Collects each emission of the fragment's quotes view model flow into an AllQuotesObserver.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AllQuotesFragment

internal suspend fun collectAllQuotesState(fragment: AllQuotesFragment) {
    fragment.quotesViewModel.quotesFlow
        .collect(AllQuotesObserver(fragment, 1))
}
