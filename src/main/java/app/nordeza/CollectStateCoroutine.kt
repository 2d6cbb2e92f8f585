/*
 * Only true values pass the filter, so distinctUntilChanged lets just the first connected signal
 * reach QuoteUpdater.
 */
package app.nordeza

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

internal suspend inline fun QuotesViewModel.collectStateCoroutine() {
	networkMonitor.isConnected
		.filter { it }
		.distinctUntilChanged()
		.collect(QuoteUpdater(this, 1))
}
