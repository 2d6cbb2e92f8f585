/*
 * Adapts one FlowCollector to several roles, chosen by caseId on each emit. owner and target are
 * cast differently per case, so the constructor arguments must match the case or emit throws
 * ClassCastException. Cases 0 and 4 track the last list and refresh a fragment on change. Case 10
 * forwards values and records errors. Cases 11 and 12 stop at the first matching value, 13 sends
 * START once, and any other case emits a stored Long.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "UNUSED_EXPRESSION")

package app.ui.callbacks

import app.recentactivity.RecentActivityEntry
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.datastore.preferences.core.Preferences
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.ui.fragments.MixesExploreFragment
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
import app.nordeza.SearchKeywords
import timber.log.Timber
import app.sectionlist.SectionAdapter

/**
 * Flow collector shared by several observers; [caseId] selects the behaviour.
 */
class MixesExploreUpdateLambda(
  val owner: Any?,
  val caseId: Int,
  val target: Any?,
) : FlowCollector<Any?> {

    /**
     * Reorders the arguments; the caller's ObjectRef becomes owner.
     */
    constructor(target: Any?, owner: Ref.ObjectRef<Any?>, caseId: Int) : this(owner, caseId, target)

    /**
     * Fixes caseId to 11, storing the predicate as target.
     */
    constructor(predicate: suspend (Any?) -> Boolean, owner: Ref.ObjectRef<Any?>) : this(owner, 11, predicate)

    // Emits START only once, as soon as the subscription count becomes positive.
    suspend fun emitStartOnce(count: Int) {
        // Non-positive counts leave the flag untouched; counts 0, 2, 1 send START once, at 2.
        if (count <= 0) {
            return
        }
        val started = owner as Ref.BooleanRef
        if (started.element) {
            return
        }
        // The flag is set before emitting, so a later positive count cannot send START again.
        started.element = true
        (target as FlowCollector<Any?>).emit(SharingCommand.START)
    }

    override suspend fun emit(value: Any?) {
        when (caseId) {
            0 -> {
                    val newList = value as List<NordezaDataObject>
                    val refEx = owner as Ref.ObjectRef<List<NordezaDataObject>?>
                    val oldList = refEx.element
                    refEx.element = newList
                    // The first list only seeds the reference because oldList is null; later lists
                    // refresh only when unequal to the stored one.
                    if (oldList != null && oldList != newList) {
                        Timber.tag("DOWNLOAD_ICON_DEBUG")
                        newList.size

                        // Refresh the adapter in the Explore tab
                        val refreshMethod = (target as ExploreFragment).jumpIntoAMixAdapter as SectionAdapter?
                        refreshMethod?.forceRefreshItems()
                    }
            }
            4 -> {
                val refEx = owner as Ref.ObjectRef<List<NordezaDataObject>?>
                val previous = refEx.element
                val newList = value as List<NordezaDataObject>
                refEx.element = newList

                // Same rule as case 0, but refreshes the Mixes Explore fragment.
                if (previous != null && previous != newList) {
                    Timber.tag("DOWNLOAD_ICON_DEBUG")
                    newList.size
                    (target as MixesExploreFragment).refreshItems()
                }
            }
            10 -> {
                try {
                    (target as FlowCollector<Any?>).emit(value)
                } catch (throwable: Throwable) {
                    (owner as Ref.ObjectRef<Any?>).element = throwable
                    // The throwable is kept in owner before rethrowing, so the caller can see what
                    // the downstream collector failed with.
                    throw throwable
                }
            }
            12, 11 -> {
                if ((target as suspend (Any?) -> Boolean)(value)) {
                    (owner as Ref.ObjectRef<Any?>).element = value
                    // AbortFlowException tagged with this collector ends upstream collection after
                    // the first match; the value is read back from the ObjectRef.
                    throw AbortFlowException(this)
                }
            }
            13 -> {
                emitStartOnce((value as Number).toInt())
            }
            else -> {
                // A missing key yields 0L, emitted to the collector held in owner.
                val timestamp = (value as Preferences)[target as Preferences.Key<Long>] ?: 0L
                (owner as FlowCollector<Any?>).emit(timestamp)
            }
        }
    }
}
