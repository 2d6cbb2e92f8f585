/*
 * Copies the price from readLtoPrice into ltoPriceSource, then polls it in a loop until the
 * coroutine is cancelled; once the price reads null, the job reloads mixes and returns.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.PollingRefreshJob(viewModel: HomeViewModel) {
            viewModel.ltoPriceSource.value = viewModel.sharedPreferencesManager.readLtoPrice()
            while (isActive) {
                val beatSelection = viewModel.sharedPreferencesManager.readBeatSelectionKey()
                // A selection whose first is 0 polls every second; a null selection, or a first of
                // 5, waits a minute.
                val delayMs = if (beatSelection != null && beatSelection.first < 1L) 1000L else 60000L
                delay(delayMs)
                val newPrice = viewModel.sharedPreferencesManager.readLtoPrice()
                viewModel.ltoPriceSource.value = newPrice
                if (newPrice == null) {
                    viewModel.reloadMixes()
                    return
                }
            }
        }
