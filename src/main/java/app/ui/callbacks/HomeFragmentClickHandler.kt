/*
 * Routes a click on one of the home screen's lists to analytics and then to the fragment's
 * navigation handlers, with the constructor's kind choosing the branch. A recent-activity click
 * runs only while the fragment's shouldRequestData flag is set. It clears the flag, sends up to
 * three analytics events, and then launches TrackRecentActivityCoroutine in the view's lifecycle
 * scope. A recommended item is resolved as a Beat or a Mix to get its id, lock state and list
 * position for one event, and is then forwarded like a recently added beat or a mix. Kinds 1 and 2
 * are passed straight to the fragment.
 */
package app.ui.callbacks

import android.util.Log
import app.recentactivity.RecentActivityEntry
import app.sound.model.Beat
import app.sound.model.ListItem
import app.sound.model.Mix
import app.sound.model.MixWithComponents
import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.Objects
import kotlinx.coroutines.launch

/**
 * Item click handlers for HomeFragment's lists; [kind] selects which one runs.
 */
@Suppress("UNUSED_VARIABLE")
class HomeFragmentClickHandler(
    private val homeFragment: HomeFragment,
    private val kind: Int
) : Function1<Any, Unit> {

    /**
     * The item is cast according to kind: 0 is a recent activity entry, 1 a nordeza, 2 a
     * featured mix, and any other value a recommended item. An item of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(item: Any) {
        val f = homeFragment
        val k = kind
        when (k) {

            // ── Recent activity entry ──
            0 -> {
                val item = item as RecentActivityEntry
                var _startMs: Long = System.currentTimeMillis()
                val contentId = item.contentId
                val contentType = item.contentType
                val itemTitle = item.title
                // This flag gates the whole branch, and it is cleared at once, so further clicks
                // are ignored until something sets it true again.
                if (f.shouldRequestData) {
                    f.shouldRequestData = false

                    // ── PRE-INTERACTION STATE SNAPSHOT ──
                    var _homeState = f.homeViewModel.recentActivityState.value
                    for (activity in _homeState ?: emptyList()) {
                        if (activity.contentId == contentId) break
                    }
                    var _mixList = f.mixesViewModel.mixesFlow.value
                    var _mixListVal = Objects.toString(_mixList)
                    var _snapshotMs: Long = System.currentTimeMillis()
                    var _snapshotRecentActivities = f.homeViewModel.recentActivityState.value ?: emptyList()
                    val snapshotSize = _snapshotRecentActivities.size
                    _snapshotRecentActivities.forEachIndexed { _, activity ->
                        var _iKey = activity.title
                    }

                    // ── INSTRUMENTATION START ──
                    try {
                        var _state = f.homeViewModel.recentActivityState.value
                        // This is -1 when no entry in the current state list has this contentId,
                        // because indexOfFirst returns -1 on no match.
                        val _index = (_state ?: emptyList()).indexOfFirst { it.contentId == contentId }

                        // The title is replaced by "user_content" when contentType is 2 or 3, or
                        // for a local mix (isMix and not isRemoteMix). A remote mix of type 1
                        // keeps its title. ambient_count counts the non-blank comma-separated ids,
                        // so "3,,5" gives 2 and a null string gives 0.
                        f.mixpanelWrapper.trackEventWithProperties("recent_activity_item_clicked", mapOf(
                            "content_id" to contentId,
                            "content_type" to HomeFragment.contentTypeName(contentType),
                            "title" to (if (contentType == 2 || contentType == 3 || (item.isMix && !item.isRemoteMix)) "user_content" else itemTitle),
                            "category" to item.categoryName,
                            "is_mix" to item.isMix,
                            "is_remote_mix" to item.isRemoteMix,
                            "is_locked" to item.isLocked,
                            "position_in_list" to _index,
                            "has_beat" to (contentType != 0),
                            "ambient_count" to ((item.ambientSoundIds?.split(",")?.filter { it.isNotBlank() }?.size) ?: 0),
                            "source" to "home_fragment",
                            "list_size" to ((f.homeViewModel.recentActivityState.value) ?: emptyList()).size))

                        // The position event is only sent when the entry was found in the list.
                        if (_index >= 0) {
                            f.mixpanelWrapper.trackEventWithProperties("recent_activity_position_engagement", mapOf(
                                "position" to _index,
                                "clicked" to true,
                                "content_type" to HomeFragment.contentTypeName(contentType)))
                        }

                        // ── Content-type-specific engagement for Mix ──
                        if (item.isMix) {
                            // mix_id falls back to -1 when contentId is not an integer, for
                            // example a remote id such as "abc".
                            var _mixParams = mutableMapOf<String, Any?>(
                                "mix_id" to (contentId.toIntOrNull() ?: -1),
                                "is_remote" to item.isRemoteMix,
                                "has_beat" to (contentType != 0),
                                "ambient_count" to ((item.ambientSoundIds?.split(",")?.filter { it.isNotBlank() }?.size) ?: 0))
                            // Remote mixes also carry the raw string id, which the integer mix_id
                            // cannot hold.
                            if (item.isRemoteMix) _mixParams["remote_mix_id"] = contentId
                            f.mixpanelWrapper.trackEventWithProperties("recent_activity_mix_engagement", _mixParams)
                        }

                    } catch (e: Exception) {
                        // Any exception from tracking is logged and passed to ErrorHandler here.
                        // The coroutine launch below then still runs.
                        Log.e("HomeFragment", "Error tracking recent activity click", e)
                        ErrorHandler.handle(
                            AppError.ContentError(
                                message = "analytics_track_click_failed",
                                cause = e),
                            context = "HomeFragment.trackRecentActivityClick contentId=${contentId}"
                        )
                    }
                    // ── INSTRUMENTATION END ──

                    f.viewLifecycleOwner.lifecycleScope.launch {
                        // Because this runs in viewLifecycleOwner's lifecycleScope, it is
                        // cancelled when the fragment's view is destroyed.
                        TrackRecentActivityCoroutine(homeFragment, item)
                    }
                }
            }

            // ── Recently added nordeza ──
            1 -> {
                val item = item as NordezaDataObject
                f.onRecentlyAddedClick(item, "home_recently_added")
            }

            // ── Featured mix ──
            2 -> {
                val item = item as MixWithComponents
                f.onMixClick(item, RailType.FEATURED_MIX_ROW)
            }

            // ── Recommended item ──
            else -> {
                val item = item as ListItem
                val hasPro = f.subscriptionRepository.hasProAccess()
                var id = ""
                var isLocked = false
                val itemType: String
                when (item) {
                    is Beat -> {
                        id = item.beat.id
                        // An item counts as locked only for users without pro access. A mix is
                        // also locked when any of its ambient sounds are unresolved.
                        isLocked = item.beat.isLocked && !hasPro
                        itemType = "beat"
                    }
                    is Mix -> {
                        id = item.mix.id
                        isLocked = (item.mix.isLocked || item.mix.unresolvedAmbientSoundCount > 0) && !hasPro
                        itemType = "mix"
                    }
                }
                // The item is matched by identity first, then by equals. pos stays -1 if neither
                // matches.
                var pos = f.pendingItems.indexOfFirst { it === item }
                if (pos < 0) pos = f.pendingItems.indexOf(item)
                // The id is cut to 100 characters. Because the variant params are added last with
                // map plus, they override any key of the same name.
                f.mixpanelWrapper.trackEventWithProperties("home_recommended_clicked", (mutableMapOf(
                    "item_id" to id.take(100),
                    "item_type" to itemType,
                    "position" to pos,
                    "is_locked" to isLocked
                ) + f.buildVariantParams()))
                // Beats are opened as recently added content tagged "home_recommended". Mixes go
                // to onMixClick with the recommended rail type.
                when (item) {
                    is Beat -> f.onRecentlyAddedClick(item.beat, "home_recommended")
                    is Mix  -> f.onMixClick(item.mix, RailType.RECOMMENDED_RAIL)
                }
            }
        }
    }
}
