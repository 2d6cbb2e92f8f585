// Kinds 12, 26 and 27 of app.callbacks2.SwitchCallback (src/main/java/app/callbacks2/SwitchCallback.kt), kept here
// out of the build. They are the app's own, but no caller builds them and the members they read exist nowhere in
// this form: kind 12 (search-result tap of SearchBeatLibraryFragment, which now wires its adapter with its own
// lambdas; Priority, MatchTierComparator, IndexedCallback, SearchViewModel.hasSelectedResult and the fragment's
// isClickEnabled exist nowhere), kind 26 (a DataStore edit trimming stored day sets; OnboardingPrefs is a
// SharedPreferences store without dayKey/countKey) and kind 27 (preset pick of
// BelreniaDefaultTimerBottomSheetDialogFragment, which has no presetSelector and whose view model has no
// selectedPreset). Move them back into invoke (with the imports below) when a caller and those members exist.
package app.callbacks2

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import app.nordeza.MatchTierComparator
import app.nordeza.Priority
import app.nordeza.SearchViewModel
import app.home.model.OnboardingPrefs
import app.ui.callbacks.RecentlyAddedBeatCoroutine2
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaDefaultTimerBottomSheetDialogFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import java.util.Collections
import java.util.Locale
import java.util.Objects
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.MainActivity
import app.repository.SubscriptionRepository2

// override fun invoke(p: Any?): Any? { return when (caseIndex) {
            12 -> {
                val b = p as NordezaDataObject
                val searchBeatLibraryFragment = receiver as SearchBeatLibraryFragment
                // indexOf gives -1 when the tapped item is not in the adapter's current data.
                val selectedPosition = searchBeatLibraryFragment.searchBrainwavesAdapter.getData().items.indexOf(b)
                val lVar = searchBeatLibraryFragment.searchViewModel
                val query = searchBeatLibraryFragment.searchViewModel.queryState.value
                lVar.hasSelectedResult = true
                // Matching uses the lower-cased, trimmed query, but the raw query is what gets
                // tracked. A blank query has no match reasons and reports only OTHER.
                val str = query.lowercase(Locale.ROOT).trim()
                val set = if (str.isEmpty()) {
                    setOf(Priority.OTHER)
                } else {
                    SearchViewModel.matchReasons(
                        b,
                        str,
                        SearchViewModel.parseKeywords(query)
                    )
                }
                // Tiers are sorted before joining so the tracked string does not depend on set
                // iteration order.
                lVar.mixpanelWrapper.trackWithProperties(
                    "beat_search_result_selected", mapOf(
                        "search_surface" to "library",
                        "search_query" to query,
                        "selected_position" to selectedPosition,
                        "matched_tiers" to set
                            .sortedWith(MatchTierComparator(0) as Comparator<Any?>)
                            .joinToString(",", transform = IndexedCallback(28) as (Any?) -> CharSequence),
                        "results_count" to lVar.resultsState.value.size,
                        "beat_id" to b.id,
                        "title" to b.title,
                        "beat_is_custom" to false
                    )
                )
                // The selection is tracked before this check, so taps on locked items are counted
                // even when they open the paywall.
                if (!(searchBeatLibraryFragment.subscriptionRepository as SubscriptionRepository2).isSubscribed() && b.isLocked) {
                    // goals is sent as null, not an empty string, when the beat has none.
                    val goals = if (b.goals.isEmpty()) null else b.goals.joinToString(",")
                    (searchBeatLibraryFragment.activity as? MainActivity)?.showPremiumGate(
                        "Search",
                        "Search locked item",
                        "Search Locked Item",
                        "content_lock",
                        b.id,
                        "beat",
                        goals
                    )
                } else if (searchBeatLibraryFragment.isClickEnabled) {
                    // Cleared before launching, so further taps are ignored until the flag is set
                    // back.
                    searchBeatLibraryFragment.isClickEnabled = false
                    val j0 = searchBeatLibraryFragment.viewLifecycleOwner
                    j0.lifecycleScope.launch {
                        RecentlyAddedBeatCoroutine2(searchBeatLibraryFragment, b)
                    }
                }
                Unit
            }

            26 -> {
                // Trims each stored day set to today's entry, drops sets without it and records how many remain
                val prefs = p as MutablePreferences
                val onboardingPrefs = receiver as OnboardingPrefs
                var count = 0L
                // Only entries holding a Set are touched. A set that contains today's key is cut
                // down to just that key; any other set is removed. Example: three stored sets, two
                // containing today, leave two one-element sets, one removed key and a stored count
                // of 2.
                for ((key, value) in prefs.asMap()) {
                    if (value is Set<*>) {
                        val today = onboardingPrefs.dayKey(System.currentTimeMillis())
                        if (value.contains(today)) {
                            val singleDay = HashSet<String>(1)
                            // Throws NullPointerException if dayKey returns null, before prefs for
                            // this key is changed.
                            val element = Objects.requireNonNull(today)
                            if (!singleDay.add(element)) {
                                throw IllegalArgumentException("duplicate element: $element")
                            }
                            prefs[key as Preferences.Key<Set<String>>] = Collections.unmodifiableSet(singleDay)
                            count += 1L
                            continue
                        }
                        prefs.remove(key)
                    }
                }
                // A count of zero removes the count key rather than storing 0, so "no sets left"
                // and "never written" read the same.
                if (count == 0L) {
                    prefs.remove(OnboardingPrefs.countKey)
                } else {
                    prefs[OnboardingPrefs.countKey] = count
                }
                null
            }

            27 -> {
                val preset = p as String
                val belreniaDefaultTimerBottomSheetDialogFragment =
                    receiver as BelreniaDefaultTimerBottomSheetDialogFragment
                // "Customize" is a sentinel, not a preset: it dismisses the sheet and opens the custom
                // selector, and no preset value is stored.
                if (preset == "Customize") {
                    belreniaDefaultTimerBottomSheetDialogFragment.dismiss()
                    belreniaDefaultTimerBottomSheetDialogFragment.presetSelector?.invoke()
                } else {
                    belreniaDefaultTimerBottomSheetDialogFragment.viewModel.selectedPreset.update(preset)
                }
                Unit
            }

