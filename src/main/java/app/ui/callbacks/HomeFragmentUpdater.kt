/*
 * Routes each value from a flow to the HomeFragment's adapters, with kind choosing which home
 * section the value updates. Kinds 0 to 9 each expect their own value type, and any other kind
 * reads the value as a Boolean status. Most branches dereference adapters with !!, so those
 * adapters must exist before any update arrives. Several list sections follow one pattern: a null
 * list calls setSelectedIndex with a fixed index, an empty list clears the section, and a
 * non-empty list is submitted together with a title string. The status branch adds or removes
 * sections inside the fragment's concat adapter, positioned next to their neighbours.
 */
package app.ui.callbacks

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio3.DownloadStatus
import app.audio3.PlayingMix
import colors.ColorResolver
import com.project.rbxproject.ui.fragments.HomeFragment
import app.flow2.FlowSink
import insights.InsightCard
import app.sound.model.BeatSource
import app.sound.model.BelreniaDataItem
import app.sound.model.GreetingData
import app.sound.model.MarketingCardItem
import app.monitor.HomeContentTrace
import app.tasks.TaggedRunnable
import tuples.BeatSelectionKey

class HomeFragmentUpdater(
    val fragment: HomeFragment,
    val kind: Int
) : FlowSink {
    /**
     * Every branch returns Unit. A value of the wrong type fails its cast with ClassCastException.
     */
    override suspend fun onUpdate(value: Any?): Any? {
        when (this.kind) {
            0 -> {
                this.fragment.belreniaAdapter!!.showItem(value as BelreniaDataItem)
                return Unit
            }
            1 -> {
                // Kind 1 stores the key set on the outer adapter and also passes it to the inner
                // adapter, which is skipped when it is null.
                val keys = value as Set<String?>
                val continueAdapter = this.fragment.continueListeningAdapter!!
                continueAdapter.expandedKeys = keys
                val adapter = continueAdapter.innerAdapter
                adapter?.updateLockedMixes(keys)
                return Unit
            }
            2 -> {
                val pair = value as Pair<*, *>
                val marketingCardItem = pair.first as MarketingCardItem?
                val booleanValue = pair.second as Boolean
                // Kind 2 handles three cases: a card present is shown, no card with a true flag
                // shows the shimmer, and no card with a false flag resets to the placeholder. For
                // example, (null, true) gives the shimmer.
                if (marketingCardItem != null || booleanValue) {
                    if (marketingCardItem === null) {
                        this.fragment.marketingAdapter!!.showShimmer()
                    } else {
                        this.fragment.marketingAdapter!!.showItem(marketingCardItem)
                    }
                } else {
                    this.fragment.marketingAdapter!!.resetToPlaceholder()
                }
                return Unit
            }
            3 -> {
                val pair2 = value as Pair<*, *>
                val insightCard = pair2.first as InsightCard?
                val booleanValue2 = pair2.second as Boolean
                // Kind 3 applies the kind 2 rules to the insight card with the checks in a
                // different order: (null, false) gives the placeholder, (null, true) the shimmer,
                // and a card is shown whatever the flag.
                if (insightCard == null && !booleanValue2) {
                    this.fragment.insightCardAdapter!!.resetToPlaceholder()
                } else if (insightCard == null) {
                    this.fragment.insightCardAdapter!!.showShimmer()
                } else {
                    this.fragment.insightCardAdapter!!.showItem(insightCard)
                }
                return Unit
            }
            4 -> {
                this.fragment.greetingsAdapter!!.showItem(value as GreetingData)
                return Unit
            }
            5 -> {
                // Kind 5 stops the "recommended" trace only when the list is non-empty. A null
                // list uses index 4.
                val list = value as List<*>?
                if (list == null) {
                    this.fragment.recommendedForYouAdapter!!.setSelectedIndex(4)
                } else if (list.isEmpty()) {
                    this.fragment.recommendedForYouAdapter!!.submitList(emptyList())
                } else {
                    this.fragment.recommendedForYouAdapter!!.submitList(kotlin.collections.t_2.g(this.fragment.getString(2132018047), list))
                    HomeContentTrace.stopHomeContentTrace("recommended")
                }
                // A null list is stored as an empty list, and the store happens before
                // requestTermsIfEligible is called.
                this.fragment.pendingItems = list ?: emptyList()
                this.fragment.requestTermsIfEligible()
                return Unit
            }
            6 -> {
                // Kind 6 only checks that the value is a Boolean and then calls
                // requestTermsIfEligible again. The flag itself is never read.
                value as Boolean
                this.fragment.requestTermsIfEligible()
                return Unit
            }
            7 -> {
                // Kind 7 follows kind 5 with index 6 and its own trace name, but it does not touch
                // pendingItems or call requestTermsIfEligible.
                val list3 = value as List<*>?
                if (list3 == null) {
                    this.fragment.newlyAddedAdapter!!.setSelectedIndex(6)
                } else if (list3.isEmpty()) {
                    this.fragment.newlyAddedAdapter!!.submitList(emptyList())
                } else {
                    this.fragment.newlyAddedAdapter!!.submitList(kotlin.collections.t_2.g(this.fragment.getString(2132018045), list3))
                    HomeContentTrace.stopHomeContentTrace("newly_added")
                }
                return Unit
            }
            8 -> {
                val beatSelectionKey = value as BeatSelectionKey
                val list = beatSelectionKey.first as List<*>?
                val booleanValue3 = beatSelectionKey.second as Boolean
                val booleanValue4 = beatSelectionKey.third as Boolean
                list?.size
                // The cases are tested in order. No list with the third flag false clears the
                // section. A true second flag with a list submits it with a title. Anything else,
                // such as a list with the second flag false, or a null list with the third flag
                // true, calls setSelectedIndex(5).
                if (list == null && !booleanValue4) {
                    this.fragment.recentlyMadeMixesAdapter!!.submitList(emptyList())
                } else if (booleanValue3 && list != null) {
                    this.fragment.recentlyMadeMixesAdapter!!.submitList(kotlin.collections.t_2.g(this.fragment.getString(2132018037), list))
                } else {
                    this.fragment.recentlyMadeMixesAdapter!!.setSelectedIndex(5)
                }
                return Unit
            }
            9 -> {
                // Kind 9 takes the active id from the key's second slot and the download status
                // from its third. The view model supplies the previous and current beats, each as
                // a pair whose first element is an id.
                val beatSelectionKey2 = value as BeatSelectionKey
                val userId = beatSelectionKey2.second as String?
                val downloadStatus = beatSelectionKey2.third as DownloadStatus?
                val pair3 = this.fragment.mixesViewModel.previousAndCurrentBeat()
                val first = pair3.first as Pair<*, *>?
                val second = pair3.second as Pair<*, *>?
                val currentTimeMillis = System.currentTimeMillis()
                val obj5 = first?.first as String?
                val obj6 = second?.first as String?
                val currentTimeMillis2 = System.currentTimeMillis()
                val obj7 = second?.first as String?
                this.fragment.viewAdapterUtility.selectedPair = second
                this.fragment.viewAdapterUtility.activeNordezaId = userId
                val viewAdapterUtility = this.fragment.viewAdapterUtility
                // The mix id is kept only for a remote PlayingMix. Any other status, including
                // null, clears it.
                viewAdapterUtility.activeMixId = if (downloadStatus is PlayingMix && downloadStatus.isRemote) downloadStatus.mixId else null
                val recommendedAdapter = this.fragment.recommendedForYouAdapter
                if (recommendedAdapter != null) {
                    recommendedAdapter.refreshColors()
                }
                val newlyAddedAdapter = this.fragment.newlyAddedAdapter
                if (newlyAddedAdapter != null) {
                    newlyAddedAdapter.refreshColors()
                }
                val recentlyMadeAdapter = this.fragment.recentlyMadeMixesAdapter
                if (recentlyMadeAdapter != null) {
                    recentlyMadeAdapter.refreshColors()
                }
                val currentTimeMillis3 = System.currentTimeMillis()
                val obj8 = second?.first as String?
                val source = second?.second as BeatSource?
                val z = source == BeatSource.REMOTE_MIX || source == BeatSource.CUSTOM_MIX
                val continueAdapter = this.fragment.continueListeningAdapter!!
                val s = second?.first as String?
                continueAdapter.userId = s
                continueAdapter.label = userId
                continueAdapter.expanded = z
                val adapter = continueAdapter.innerAdapter
                if (adapter != null) {
                    adapter.highlightedId = s
                    adapter.playingId = userId
                    adapter.playing = z
                    // The inner adapter must be refreshed on the main thread
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        adapter.forceUpdate()
                    } else {
                        Handler(Looper.getMainLooper()).post(TaggedRunnable(4, adapter))
                    }
                }
                val currentTimeMillis4 = System.currentTimeMillis()
                // The previous beat's labels are recoloured first and the current beat's second.
                // When both ids are the same, the current beat's colour wins.
                val obj9 = first?.first as String?
                if (obj9 != null) {
                    val currentTimeMillis5 = System.currentTimeMillis()
                    val binding = this.fragment.binding
                    if (binding != null) {
                        val textViewsByTag = findTextViewsByTag(binding.labelView as RecyclerView, obj9)
                        val currentTimeMillis6 = System.currentTimeMillis()
                        val size = textViewsByTag.size
                        val iterator = textViewsByTag.iterator()
                        while (iterator.hasNext()) {
                            (iterator.next() as TextView).setTextColor(ColorResolver.getColor(this.fragment.requireContext(), 2131100737))
                        }
                    }
                }
                // Each early return leaves the current beat's labels unchanged: when there is no
                // current pair, no id in it, or no binding.
                if (second == null) {
                    return Unit
                }
                val obj10 = second.first as String?
                if (obj10 == null) {
                    return Unit
                }
                val currentTimeMillis7 = System.currentTimeMillis()
                val binding2 = this.fragment.binding
                if (binding2 == null) {
                    return Unit
                }
                val textViewsByTag2 = findTextViewsByTag(binding2.labelView as RecyclerView, obj10)
                val currentTimeMillis8 = System.currentTimeMillis()
                val size2 = textViewsByTag2.size
                val iterator2 = textViewsByTag2.iterator()
                while (iterator2.hasNext()) {
                    (iterator2.next() as TextView).setTextColor(ColorResolver.getColor(this.fragment.requireContext(), 2131099682))
                }
                return Unit
            }
            else -> {
                // The default kind acts only when the Boolean differs from the stored
                // onlineStatus, so repeated equal values do nothing.
                val status = value as Boolean
                if (status != this.fragment.onlineStatus) {
                    this.fragment.onlineStatus = status
                    val recommendedAdapter2 = this.fragment.recommendedForYouAdapter
                    recommendedAdapter2?.forceRefreshItems()
                    val newlyAddedAdapter2 = this.fragment.newlyAddedAdapter
                    newlyAddedAdapter2?.forceRefreshItems()
                    val recentlyMadeAdapter2 = this.fragment.recentlyMadeMixesAdapter
                    recentlyMadeAdapter2?.forceRefreshItems()
                    val belreniaAdapter = this.fragment.belreniaAdapter
                    // Only the first row of the belrenia adapter is notified, and only when that
                    // adapter has at least one row.
                    if (belreniaAdapter != null && belreniaAdapter.itemCount > 0) {
                        this.fragment.belreniaAdapter!!.notifyItemChanged(0)
                    }
                    val mergeAdapter = this.fragment.concatAdapter
                    if (mergeAdapter != null) {
                        val currentAdapters = mergeAdapter.adapters
                        // A true status removes the premium and marketing sections if they are
                        // present, and a false one re-inserts them. Presence is checked against
                        // the adapter list read before any change is made.
                        if (status) {
                            val adapter2 = this.fragment.premiumEffectiveChangeAdapter!!
                            if (currentAdapters.contains(adapter2)) {
                                this.fragment.concatAdapter!!.removeAdapter(adapter2)
                            }
                            val adapter3 = this.fragment.marketingAdapter!!
                            if (currentAdapters.contains(adapter3)) {
                                this.fragment.concatAdapter!!.removeAdapter(adapter3)
                            }
                        } else {
                            val adapter4 = this.fragment.marketingAdapter!!
                            if (!currentAdapters.contains(adapter4)) {
                                val currentAdapters2 = this.fragment.concatAdapter!!.adapters
                                val indexOf = currentAdapters2.indexOf(this.fragment.greetingsAdapter!!)
                                if (indexOf >= 0) {
                                    // Marketing is inserted directly after greetings, so greetings
                                    // at index 1 puts marketing at index 2. If greetings is
                                    // missing, indexOf gives -1 and nothing is inserted.
                                    this.fragment.concatAdapter!!.controller.addAdapter(indexOf + 1, this.fragment.marketingAdapter!!)
                                }
                            }
                            val adapter5 = this.fragment.premiumEffectiveChangeAdapter!!
                            if (!currentAdapters.contains(adapter5)) {
                                // The list is read again here, so the index after newly added
                                // already counts any marketing section inserted just above.
                                val adaptersList = this.fragment.concatAdapter!!.adapters
                                val indexOf2 = adaptersList.indexOf(this.fragment.newlyAddedAdapter!!)
                                if (indexOf2 >= 0) {
                                    this.fragment.concatAdapter!!.controller.addAdapter(indexOf2 + 1, this.fragment.premiumEffectiveChangeAdapter!!)
                                }
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }

    companion object {
        @JvmStatic
        fun findTextViewsByTag(view: View, tag: String?): ArrayList<View?> {
            val arrayList = ArrayList<View?>()
            if (tag != null) {
                if (view is ViewGroup) {
                    for (i in 0..<view.childCount) {
                        arrayList.addAll(findTextViewsByTag(view.getChildAt(i), tag))
                    }
                } else if (view is TextView && view.tag == tag) {
                    arrayList.add(view)
                }
            }
            return arrayList
        }
    }
}
