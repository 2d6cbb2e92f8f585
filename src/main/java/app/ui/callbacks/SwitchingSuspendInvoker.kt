/*
 * Adapts one upstream flow to one downstream collector, with the constructor's caseId fixing which
 * conversion emit applies for the whole life of the instance. Each call to emit casts the raw
 * value to the type its case expects. It then filters the value, reshapes it or reads one key out
 * of it before suspending on delegate.emit. Nothing is stored between calls, so one instance can
 * serve a flow that emits many times.
 */
package app.ui.callbacks

import android.util.Log
import androidx.datastore.preferences.core.Preferences
import flags.FlagSource
import kotlinx.coroutines.flow.FlowCollector
import app.sound.model.MixWithComponents
import app.sound.model.Quote
import app.recentactivity.RecentActivityEntry
import app.repository.FirestoreInsightsRepository
import ui.FlagState
import util.RecentActivityComparator

/**
 * Flow collector whose behaviour is picked by [caseId]; each branch filters or
 * transforms the incoming value before handing it to [delegate].
 */
class SwitchingSuspendInvoker(
    val delegate: FlowCollector<Any?>,
    val caseId: Int
) : FlowCollector<Any?> {

    /**
     * Every case relies on an unchecked cast, so a value of the wrong type, or a null where a
     * Boolean is expected, throws ClassCastException out of emit instead of being skipped.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // caseId is read on every emission but never changes, so an instance always takes the same
        // branch; values outside 0 to 28, negative ones included, fall to else.
        when (caseId) {

            // Passes the value on only when it is true.
            0 -> {
                // The same true-only gate repeats for cases 2, 3, 4, 6, 8, 10, 11, 12, 15, 18 and
                // 19; a null value here fails the cast rather than counting as false.
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            1 -> {
                // The same generation object is passed to I1.H_2, J7.G_2 and D6.J_2, and J8.q_2
                // takes the result of J8.s_2, so s_2 runs first and its output is the input to
                // q_2.
                val generation = value as I1.I_2
                val pageEvents = generation.b.z as J7.O_2

                val withStart = J8.s_2(I1.H_2(generation, null), pageEvents)
                val withCompletion = J8.q_2(withStart, J7.G_2(generation, null))

                // The second argument passes 10 here, where case 7 passes 11 to the same D6.J_2
                // call.
                delegate.emit(I1.P_2(withCompletion, D6.J_2(10, generation)))
            }

            2 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            3 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            4 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            5 -> {
                // The order of the incoming list is kept, and if no quote is liked an empty list
                // is still emitted rather than nothing.
                val liked = (value as List<Quote>)
                    .filter { it.isLikedByUser }

                delegate.emit(liked)
            }

            6 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            7 -> {
                val list = value as List<Any?>

                // J7.O_2 is built directly here from 1 and I1.M(list), while case 1 reads an
                // existing one out of the value.
                delegate.emit(I1.P_2(J7.O_2(1, I1.M(list)), D6.J_2(11, list)))
            }

            8 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            // Drops null values.
            9 -> {
                if (value != null) {
                    delegate.emit(value)
                }
            }

            10 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            11 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            12 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            13 -> {
                // Every entry is logged at error level, so each emission writes one log line per
                // entry plus the header lines.
                val list = value as List<RecentActivityEntry>

                Log.e("RECENT_ACTIVITY", "========================================")
                Log.e("RECENT_ACTIVITY", "HomeViewModel: Database Flow Emitted")
                Log.e("RECENT_ACTIVITY", "  Raw list size: ${list.size}")
                Log.e("RECENT_ACTIVITY", "  Time: ${System.currentTimeMillis()}")

                list.forEachIndexed { index, item ->
                    Log.e(
                        "RECENT_ACTIVITY",
                        "  [$index] ${item.title} (ID: ${item.contentId}, Type: ${item.contentType}, Timestamp: ${item.timestamp})"
                    )
                }

                val afterChecks = System.currentTimeMillis()
                list.size
                list.map { it.title }.joinToString(", ")
                System.currentTimeMillis()
                // The sorted copy only feeds the isSorted comparison; the list emitted below keeps
                // the incoming order whether or not it matched.
                val sortedCheck = list.sortedWith(RecentActivityComparator(3))
                val isSorted = list == sortedCheck

                val verificationTime = System.currentTimeMillis()
                if (!isSorted) {
                    System.currentTimeMillis()
                    sortedCheck.map { it.title }.joinToString(", ")
                    val verifyTime = System.currentTimeMillis()
                }

                // take(5) caps the list for the UI: 8 entries give the first 5, 3 entries give all
                // 3, and an empty list is emitted as empty.
                val limited = list.take(5)
                Log.e("RECENT_ACTIVITY", "  Limited to 5 items for UI")
                Log.e("RECENT_ACTIVITY", "========================================")
                val finalVerifyTime = System.currentTimeMillis()
                limited.size
                limited.map { it.title }.joinToString(", ")
                System.currentTimeMillis()

                delegate.emit(limited)
            }

            14 -> {
                val list = value as List<MixWithComponents>

                // Only mixes whose isLocked() returns true are kept; the Set collapses repeated
                // mixIds, so two locked entries sharing an id yield one element.
                val visibleMixIds =
                    list.filter { it.isLocked() }
                        .map { it.mixId }
                        .toSet()

                delegate.emit(visibleMixIds)
            }

            15 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            16 -> {
                val state = value as c0.y0_2

                // The when covers all five listed states: one state's data is emitted, another
                // rethrows the throwable it carries, and the remaining three throw
                // IllegalStateException, which ends collection.
                val data = when (state) {
                    is c0.n0_2 -> throw state.b
                    is c0.d_2 -> state.b
                    is c0.a0_2, is c0.z0_2, is c0.m0_2 -> throw IllegalStateException(
                        "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                    )
                }

                delegate.emit(data)
            }

            17 -> {
                // Unlike the gated cases, false is emitted too, and it is always tagged with
                // FlagSource.DEFAULT.
                delegate.emit(FlagState(value as Boolean, FlagSource.DEFAULT))
            }

            18 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            19 -> {
                if (value as Boolean) {
                    delegate.emit(value)
                }
            }

            20 -> {
                delegate.emit(
                    (value as Preferences)[FirestoreInsightsRepository.syncedLikeQuoteIds] ?: emptySet()
                )
            }

            21 -> {
                delegate.emit(
                    (value as Preferences)[FirestoreInsightsRepository.likedQuoteIds] ?: emptySet()
                )
            }

            22 -> {
                // There is no fallback here: when the key is missing, null is emitted, as in cases
                // 24 and 25.
                delegate.emit((value as Preferences)[FirestoreInsightsRepository.shuffledQuoteOrder])
            }

            23 -> {
                // A missing date arrives as 0L rather than null.
                delegate.emit(
                    (value as Preferences)[FirestoreInsightsRepository.quoteOfDayDate] ?: 0L
                )
            }

            24 -> {
                delegate.emit((value as Preferences)[FirestoreInsightsRepository.quoteOfDayId])
            }

            25 -> {
                delegate.emit((value as Preferences)[FirestoreInsightsRepository.previousQodHistory])
            }

            26 -> {
                delegate.emit(
                    (value as Preferences)[FirestoreInsightsRepository.knownQuoteIds] ?: emptySet()
                )
            }

            27 -> {
                delegate.emit(
                    (value as Preferences)[FirestoreInsightsRepository.usedQodIds] ?: emptySet()
                )
            }

            // Turns each emitted list into a plain signal.
            28 -> {
                // The cast only checks the type: an empty list still produces a Unit signal, and a
                // value that is not a list throws.
                value as List<*>
                delegate.emit(Unit)
            }

            else -> {
                // Any caseId not matched above, such as 29 or -1, behaves exactly like case 28.
                value as List<*>
                delegate.emit(Unit)
            }
        }
    }

}
