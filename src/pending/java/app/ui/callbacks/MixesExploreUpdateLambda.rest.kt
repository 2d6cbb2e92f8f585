// Branches of app.ui.callbacks.MixesExploreUpdateLambda.emit (src/main/java/app/ui/callbacks/MixesExploreUpdateLambda.kt)
// kept here, out of the build: no caller constructs the collector with these kinds (ExploreResourceLoader passes 0,
// MixesExploreCollector passes 4), and they cannot compile as written: kinds 1-3 read Home screen rows that
// HomeFragment does not have (the continue-listening carousel and its title, recommended-for-you and recently-made
// rows, the offer card's copy and state, MixesViewModel.currentlyPlaying/creatorName on the home screen), kinds 5
// and 6 are the paging library's collector internals (I1.*), kinds 7-9 are list filters over classes that exist
// nowhere (filter.FrequencyRangeFilter, filter.FrequencyBandHolder) or members SearchKeywords does not have. They sat
// in the `when (caseId)` of emit(value), where owner, target and value are the collector's fields and argument.
package app.ui.callbacks

import app.recentactivity.RecentActivityEntry
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.datastore.preferences.core.Preferences
import androidx.recyclerview.widget.RecyclerView
import binding.OfferCardBinding
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import filter.FrequencyBandHolder
import filter.FrequencyRangeFilter
import java.util.Objects
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import app.copy.CardLabel
import app.copy.OfferTokenType
import app.copy.WordingBuilder
import playback.MixSourceType
import app.nordeza.SearchKeywords
import timber.log.Timber

// when (caseId) {
            1 -> {
                    // Kind 1 rebuilds the continue-listening rows of the Home screen from the
                    // recent-activity list. owner is the fragment, and target is an IntRef that
                    // keeps the last reported count across emissions. A null list is ignored.
                    val sessions = value as List<RecentActivityEntry>?
                    if (sessions != null) {
                        System.currentTimeMillis()
                        sessions.size
                        val hasEntriesNow = sessions.isNotEmpty()
                        val refInt = target as Ref.IntRef
                        val currentFrag = owner as HomeFragment
                        // A non-empty list shows or refreshes the rows. An empty list removes them
                        // and reports the drop to zero.
                        if (hasEntriesNow) {
                            if (!currentFrag.isConcatReady) {
                                val adapterList = currentFrag.concatAdapter.adapters
                                // Both adapters are inserted at the same index, so the title ends
                                // up before the carousel. For example, with adapters [A,
                                // recommended] the index is 1: the first insert gives [A,
                                // carousel, recommended], and the second gives [A, title,
                                // carousel, recommended].
                                val spacerIndex = adapterList.indexOf(currentFrag.recommendedForYouAdapter)
                                if (spacerIndex >= 0) {
                                    currentFrag.concatAdapter.addAdapter(
                                        spacerIndex,
                                        currentFrag.continueListeningAdapter,
                                    )
                                    currentFrag.concatAdapter.addAdapter(
                                        spacerIndex,
                                        currentFrag.continueListeningTitleAdapter,
                                    )
                                }
                                // The flag is set whether or not the recommended adapter was
                                // found, so later non-empty emissions skip the insertion step.
                                currentFrag.isConcatReady = true
                            }
                            currentFrag.continueListeningTitleAdapter.selectTitle(currentFrag.getString(R.string.continue_listening))
                            // currentlyPlaying holds a pair whose first value is matched against
                            // entry ids and whose second is the mix source type. When nothing is
                            // playing, both derived values fall back to null and false.
                            val sessionStartId = currentFrag.mixesViewModel.currentlyPlaying.value
                            val latestUserId: String? = sessionStartId?.first
                            val remoteMixEntry =
                                sessionStartId?.second == MixSourceType.REMOTE_MIX ||
                                    sessionStartId?.second == MixSourceType.CUSTOM_MIX
                            val carousel = currentFrag.continueListeningAdapter
                            // The carousel shows at most the first five entries. A list of three
                            // stays at three.
                            val latestList = sessions.take(5)
                            val backendCreatorName = currentFrag.mixesViewModel.creatorName.value
                            latestList.size
                            for (entry in latestList) {
                                entry.id
                            }
                            System.currentTimeMillis()
                            System.currentTimeMillis()
                            latestList.size

                            // Taking five again from a list that already has at most five leaves
                            // the same entries.
                            val newList = latestList.take(5)
                            newList.size
                            System.currentTimeMillis()
                            newList.size
                            for (entry in newList) {
                                entry.id == latestUserId
                                System.currentTimeMillis()
                            }

                            // Emptiness is read before setList is replaced, because the notify
                            // choice below compares the old state with the new one.
                            val wasEmpty = carousel.setList.isEmpty()
                            val isNowEmpty = newList.isEmpty()
                            carousel.setList = newList
                            carousel.targetUserId = latestUserId
                            carousel.creatorName = backendCreatorName
                            carousel.isRemoteMix = remoteMixEntry

                            // Only refresh the inner list once it has been created
                            val recentActivityAdapter = carousel.recentActivityAdapter
                            // The inner adapter exists only after the carousel has bound its view.
                            // Until then, the fields set above are the carousel's only record of
                            // the new list.
                            if (recentActivityAdapter != null) {
                                System.currentTimeMillis()
                                recentActivityAdapter.submitItems(
                                    newList,
                                    latestUserId,
                                    backendCreatorName,
                                    remoteMixEntry,
                                    carousel.itemCallback,
                                )
                            }
                            Objects.toString(latestList.listIterator())
                            System.currentTimeMillis()

                            // The carousel exposes a single row at position 0. It is inserted when
                            // going from empty to non-empty and removed in the opposite case. When
                            // it was already showing, no outer notification is sent, and the inner
                            // adapter is refreshed through submitItems instead.
                            when {
                                wasEmpty && !isNowEmpty -> {
                                    System.currentTimeMillis()
                                    carousel.notifyItemRangeInserted(0, 1)
                                }
                                !wasEmpty && isNowEmpty -> {
                                    System.currentTimeMillis()
                                    carousel.notifyItemRangeRemoved(0, 1)
                                }
                                !wasEmpty && !isNowEmpty -> {
                                    System.currentTimeMillis()
                                }
                            }

                            // The previous count comes from the IntRef before it is overwritten.
                            // For example, a stored 3 and a new list of 7 report (3, 7) and then
                            // store 7.
                            currentFrag.trackRecentActivityUpdated(refInt.element, sessions.size)
                            refInt.element = sessions.size

                        } else {
                            // Removing both adapters and clearing the flag lets the next non-empty
                            // emission insert them again.
                            if (currentFrag.isConcatReady) {
                                currentFrag.concatAdapter.removeAdapter(currentFrag.continueListeningTitleAdapter)
                                currentFrag.concatAdapter.removeAdapter(currentFrag.continueListeningAdapter)
                                currentFrag.isConcatReady = false
                            }

                            // Track empty
                            val previousCount = refInt.element

                            // Only a drop from a positive count is reported, so repeated empty
                            // lists report nothing after the first.
                            if (previousCount > 0) {
                                currentFrag.trackRecentActivityUpdated(previousCount, 0)
                            }
                            refInt.element = 0
                        }
                        sessions.size
                        val b = currentFrag.binding
                        // binding is null when the fragment has no view, and in that case the
                        // adapter check is skipped.
                        if (b != null) {
                            val attachedConcat = b.recyclerView as RecyclerView
                            val currentAdapter = attachedConcat.adapter
                            // The check uses reference identity, so the concat adapter is attached
                            // only when the RecyclerView holds a different adapter or none.
                            if (currentAdapter !== currentFrag.concatAdapter) {
                                attachedConcat.adapter = currentFrag.concatAdapter
                                SystemClock.elapsedRealtime()
                                Timber.tag("HomeRows")
                            }
                        }
                    }
            }
            2 -> {
                // Kind 2 sets the offer card's countdown from the emitted time string. owner is
                // the card binding and target is the Home fragment.
                val str = value as String?
                val binding = owner as OfferCardBinding
                if (str != null) {
                    val textValue = binding.countdownText
                    val fragment = target as HomeFragment
                    val context = fragment.requireContext()
                    val copy = fragment.copy
                    val state = fragment.offerState

                    // The string resource with the time inserted is passed to copy.format as the
                    // fallback, together with the TIME token built below.
                    val fallback = context.getString(R.string.offers_card_countdown, str)

                    val wording = WordingBuilder.of(OfferTokenType.TIME, str)
                    val resolved =
                        copy.format(CardLabel.HOME_OFFER_CARD_COUNTDOWN, state, fallback, wording)
                    textValue.text = resolved
                    textValue.visibility = View.VISIBLE
                } else {
                    // This branch hides the countdown, and the non-null branch makes it
                    // visible again.
                    binding.countdownText.visibility = View.GONE
                }
            }
            3 -> {
                    // Kind 3 keeps the last list in the ObjectRef between emissions.
                    val refEx = owner as Ref.ObjectRef<List<NordezaDataObject>?>
                    val previous = refEx.element
                    val newList = value as List<NordezaDataObject>
                    refEx.element = newList

                    // The first emission only records the list. After that, the recently made
                    // adapter is force-refreshed when the new list is not equal element by element
                    // to the previous one. A null adapter is skipped.
                    if (previous != null && previous != newList) {
                        Timber.tag("DOWNLOAD_ICON_DEBUG")
                        newList.size
                        val localMixes = (target as HomeFragment).recentlyMadeMixesAdapter
                        localMixes?.forceRefreshItems()
                    }
            }
            5 -> {
                // Kind 5 forwards each value downstream. When the Boolean held in state.c is true,
                // it first yields and then suspends in first until a matching value arrives, so
                // emit does not return before the value has been passed on.
                val state = target as I1.g_2
                val event = value as I1.t_2
                val downstream = owner as FlowCollector<Any?>
                // Wait until the state flag is cleared before forwarding the value
                if (state.c.value as Boolean) {
                    yield()
                    state.c.first(I1.a_2(2, null))
                }
                downstream.emit(event)
            }
            6 -> {
                // Kind 6 checks for a verbose Paging log tag and runs the I1.W_2 block with the
                // event, source and target in the context from source.a. Because withContext
                // suspends, each emission waits for that block to finish.
                val event = value as I1.N_2
                if (Build.ID != null && Log.isLoggable("Paging", Log.VERBOSE)) {
                    "Collected $event"
                }
                val source = owner as I1.d_2
                withContext(source.a, I1.W_2(event, source, target as I1.P_2, null))
            }
            7 -> {
                // Kind 7 keeps items whose beatFrequency lies inside the target's range, with both
                // ends inclusive. With min 4 and max 8, an item at 8 is kept and one at 8.5 is
                // dropped. The filtered list is emitted even when it is empty.
                val list = value as List<*>
                val result = ArrayList<Any?>()
                for (item in list) {
                    val nordezaItem = item as NordezaDataObject
                    val range = (target as FrequencyRangeFilter).range
                    if (nordezaItem.beatFrequency >= range.min && nordezaItem.beatFrequency <= range.max) {
                        result.add(item)
                    }
                }
                (owner as FlowCollector<Any?>).emit(result)
            }
            8 -> {
                // Kind 8 keeps an item when any one of four tests passes. Only the item's text is
                // lowercased, so the category and description tests can match only when the query
                // contains no uppercase letters.
                val list = value as List<*>
                val result = ArrayList<Any?>()
                for (item in list) {
                    val nordezaItem = item as NordezaDataObject
                    val keywords = target as SearchKeywords
                    val query = keywords.query as String
                    val categoryMatches = nordezaItem.categoryName.lowercase().contains(query)
                    val descriptionMatches =
                        keywords.includeDescription && nordezaItem.description.lowercase().contains(query)

                    // "Soft" match on the goal: is any of its goals in our allowed list?
                    val goalSoftMatches =
                        nordezaItem.goals.any { itemGoal ->
                            (keywords.goals as ArrayList<String>).any { lensGoal ->
                                itemGoal.contains(lensGoal) || lensGoal.contains(itemGoal)
                            }
                        }

                    // "Hard" match on the goal: is it the exact goal selected by the UI?
                    val selectedGoal = keywords.selectedGoal as String?
                    val exactGoalHit =
                        selectedGoal != null &&
                            nordezaItem.goals.any { itemGoal ->
                                itemGoal.equals(selectedGoal, ignoreCase = true)
                            }

                    // As an example, with the query "sleep", an item in "Deep Sleep" passes
                    // through its category. An item with the goal "focus" passes the soft test
                    // when the lens goals include "focus boost", because containment is checked in
                    // both directions and is case-sensitive. An item with no goals fails both goal
                    // tests.
                    if (categoryMatches || descriptionMatches || goalSoftMatches || exactGoalHit) {
                        result.add(item)
                    }
                }
                (owner as FlowCollector<Any?>).emit(result)
            }
            9 -> {
                // Kind 9 applies the same inclusive min to max test as kind 7, using the band from
                // the target, and emits the filtered list.
                val list = value as List<*>
                val result = ArrayList<Any?>()
                for (item in list) {
                    val nordezaItem = item as NordezaDataObject
                    val band = (target as FrequencyBandHolder).band
                    if (nordezaItem.beatFrequency >= band.min && nordezaItem.beatFrequency <= band.max) {
                        result.add(item)
                    }
                }
                (owner as FlowCollector<Any?>).emit(result)
            }
// }
