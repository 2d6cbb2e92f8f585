/*
 * Resolves subscription offerings with a short retry loop, publishes them to _offerings, and
 * prices the marketing card from fresh offerings or from a price snapshot in shared preferences.
 * Fresh data with a non-blank yearly price overwrites the snapshot; otherwise the snapshot, if
 * present, feeds the card. When cached offerings exist, one delayed backend refresh is scheduled,
 * replacing any earlier one.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public suspend fun HomeViewModel.retryOfferings() {
    var ov = subscriptionRepository.getDiscreteOfferings()
    var cycle = 0
    // Retries at most three times, one second apart, and stops as soon as the network reports
    // offline, so cycle counts only attempted retries; offline from the start leaves cycle at 0.
    while (cycle < 3 && ov == null) {
        if (!networkMonitor.networkStatus.value) break
        cycle++
        delay(1000)
        ov = subscriptionRepository.getDiscreteOfferings()
    }
    // Warns only while online, since a null result when offline is expected.
    if (ov == null && networkMonitor.networkStatus.value) {
        Log.w("HomeViewModel", "Subscription offerings STILL null after $cycle retries while online -- likely a RevenueCat offering config issue, not a timing race.")
    }
    // Published even when null, so observers see a failed fetch as a null value.
    _offerings.value = ov
    if (ov != null && ov.yearlyPrice.isBlank()) {
        Log.w("HomeViewModel", "Offerings returned with BLANK yearlyPrice -- degenerate RevenueCat offering config. Falling back to price snapshot.")
    }

    // Persist the resolved offerings price data to cached pref when good
    val prefs = sharedPreferencesManager

    // A blank yearly price counts as unusable, so it never overwrites a snapshot saved from an
    // earlier good response.
    if (ov != null && ov.yearlyPrice.isNotBlank()) {
        prefs.putString(monthlyPriceKey, ov.monthlyPrice)
        prefs.putString(yearlyPriceKey, ov.yearlyPrice)
        prefs.putString(specialOfferPriceKey, ov.yearlySpecialOfferPrice)
        prefs.putBoolean(hasTrialKey, ov.isYearlyFreeTrialAvailable)
        prefs.putString(currencyKey, ov.currencyCode)

        updateMarketingCard(
            monthlyPrice = ov.monthlyPrice,
            yearlyPrice = ov.yearlyPrice,
            specialOfferPrice = ov.yearlySpecialOfferPrice,
            isYearlyFreeTrialAvailable = ov.isYearlyFreeTrialAvailable
        )
    } else {
        // Fallback: restore from cached offerings when yearlyPrice is blank or null
        val cachedYearly = prefs.getString(yearlyPriceKey, "") ?: ""
        // With no saved yearly price the card is left untouched.
        if (cachedYearly.isNotEmpty()) {
            val cachedMonthly = prefs.getString(monthlyPriceKey, "") ?: ""
            val cachedSpecial = prefs.getString(specialOfferPriceKey, "") ?: ""
            val cachedTrial = prefs.getBoolean(hasTrialKey, false)
            prefs.getString(currencyKey, "")

            updateMarketingCard(
                monthlyPrice = cachedMonthly,
                yearlyPrice = cachedYearly,
                specialOfferPrice = cachedSpecial,
                isYearlyFreeTrialAvailable = cachedTrial
            )
        }
    }

    if (prefs.getCachedOfferings() != null) {
        // Cancelling first keeps at most one pending refresh job.
        polling?.cancel()
        polling = viewModelScope.launch {
            // 5 × 60 × 1000 = 300000 ms, so the refresh runs five minutes later.
            delay(5L * 60L * 1000L)
            try {
                subscriptionRepository.fetchFromBackend(true)
            } catch (e: Exception) {
                // A failed refresh is logged and not retried within this job.
                Log.e("HomeViewModel", "Failed to refresh subscription offerings", e)
            }
        }
    }
}
