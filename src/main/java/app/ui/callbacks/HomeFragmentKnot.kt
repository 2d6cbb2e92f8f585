package app.ui.callbacks

import androidx.lifecycle.ViewModelProvider
import app.sectionlist.SectionAdapter
import app.viewmodel.MixesViewModel
import com.project.rbxproject.ui.fragments.HomeFragment
import java.util.WeakHashMap
import androidx.lifecycle.lifecycleScope
import app.recentactivity.RecentActivityEntry
import app.sound.model.MixWithComponents
import app.viewmodel.PlayPageViewModel
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.launch
import app.playback.playMixById

// Members of HomeFragment whose types are knot classes; at landing they become members of
// HomeFragment itself (recentlyMadeMixesAdapter a plain `var ... : SectionAdapter? = null`).

/** The mixes, shared with the activity. */
val HomeFragment.mixesViewModel: MixesViewModel
    get() = ViewModelProvider(requireActivity())[MixesViewModel::class.java]

private val recentlyMadeMixesAdapters = WeakHashMap<HomeFragment, SectionAdapter?>()

/** The "mixes made for you" section; null until it is built. */
var HomeFragment.recentlyMadeMixesAdapter: SectionAdapter?
    get() = recentlyMadeMixesAdapters[this]
    set(value) { recentlyMadeMixesAdapters[this] = value }

/** The home recommendation experiment's variant, added to the recommended-row events. */
fun HomeFragment.buildVariantParams(): Map<String, Any?> {
    val assignment = homeViewModel.homeRecAssignment.value ?: return emptyMap()
    return mapOf("variant_id" to assignment.variantId, "arm" to assignment.source.value)
}

/** Stored content types (PlayPageViewModel.createRecentActivityEntry): 1 beat, 2 custom beat, 3 session. */
fun HomeFragment.Companion.contentTypeName(contentType: Int): String = when (contentType) {
    1 -> "beat"
    2 -> "custom_beat"
    3 -> "session"
    else -> "other"
}

/** The home rows a mix is opened from. */
enum class RailType { FEATURED_MIX_ROW, RECOMMENDED_RAIL }

/** Plays a mix tapped on a home row; a locked mix without Pro opens the paywall instead, as Explore's mix row does (ExploreFragmentHandler kind 5). */
fun HomeFragment.onMixClick(mix: MixWithComponents, rail: RailType) {
    val main = activity as? MainActivity ?: return
    if (mix.isLocked && !subscriptionRepository.hasProAccess()) {
        main.showPremiumGate("Home Fragment", rail.name.lowercase(), "Locked mix: " + mix.title, "content_lock", mix.id, "mix")
    } else main.playMix(mix, "home", rail.name.lowercase())
}

/** Plays a beat tapped on a home row, as the search list plays one; a locked beat without Pro opens the paywall instead, as the beat library's list does (BeatListFragment.handleNordezaClick). */
fun HomeFragment.onRecentlyAddedClick(beat: NordezaDataObject, source: String) {
    if (beat.isLocked && !subscriptionRepository.hasProAccess()) {
        (activity as? MainActivity)?.showPremiumGate("Home Fragment", source, "Locked beat: " + beat.title, "content_lock", beat.id, "beat")
        return
    }
    val vm = ViewModelProvider(requireActivity())[PlayPageViewModel::class.java]
    vm.setPendingSource(source)
    viewLifecycleOwner.lifecycleScope.launch { vm.playNordezaObject(beat) }
}

/**
 * Replays a recent-activity entry tapped on Home; locked content without Pro access is not played. A saved mix goes
 * by its numeric id to the saved-mix player, a curated (remote) mix by its document id to [MainActivity.playMix] (as the
 * first commit's RecentItemClickCoroutine routes them). Then the first commit's [HomeFragmentDelayedFlagSetter] lets
 * the next tap through (the click handler cleared the flag).
 */
suspend fun TrackRecentActivityCoroutine(fragment: HomeFragment, entry: RecentActivityEntry) {
    val savedMixId = entry.contentId.toIntOrNull()?.takeIf { entry.isMix && !entry.isRemoteMix }
    when {
        entry.isLocked && !fragment.subscriptionRepository.hasProAccess() -> Unit
        savedMixId != null -> (fragment.activity as? MainActivity)?.playMixById(savedMixId)
        entry.isMix && entry.isRemoteMix -> (fragment.activity as? MainActivity)
            ?.playMix(fragment.homeViewModel.firestoreMixRepository.getMixById(entry.contentId), "recent_activity")
        else -> ViewModelProvider(fragment.requireActivity())[PlayPageViewModel::class.java]
            .resolveRecentActivityTap(entry, fromRecentActivity = true, isOnline = true)
    }
    HomeFragmentDelayedFlagSetter(fragment).run()
}
