package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One class serves several streams. The branch decides how the untyped value is cast, so each
 * instance must only receive the stream its branch expects, or the cast throws.
 */
class AmbienceSoundsObserver(
    private val fragment: AmbienceSoundsFragment,
    private val branch: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (branch) {
            0 -> {
                val hasActiveSubscription = p1 as Boolean
                // Only update the layout when the value actually changes.
                if (fragment.gridLayoutEnabled != hasActiveSubscription) {
                    fragment.setGridLayout(hasActiveSubscription)
                }
            }
            1 -> {
                val items: List<AmbientItem>? = p1 as List<AmbientItem>?
                val itemCount = items?.size ?: 0
                android.util.Log.d("AmbienceSoundsFragment", "Items collected: $itemCount items")

                // Log each item so we can trace data integrity issues
                items?.take(40)?.forEachIndexed { index, item ->
                    android.util.Log.d(
                        "AmbRouting",
                        "  [$index] title='${item.getmTextTitle()}' id=${item.soundId} tags=${item.tags} ambience=${item.isAmbienceTab} new=${item.isNewItem} paywalled=${item.isLocked}"
                    )
                }

                // Report data-integrity stats for each emission:
                // how many items would be routed to the AMBIENCE tab.
                val ambienceTagCount = items?.count { it.isAmbienceTab}
                val missingAmbienceTagCount = items?.count { !it.isAmbienceTab}
                val newBadgeCount = items?.count { it.isNewItem}
                val nonEmptyTagsCount = items?.count { it.tags.isNotEmpty() }
                android.util.Log.d(
                    "AMBIENT_FRAG",
                    "Tag stats: ambienceTagged=$ambienceTagCount / total=$itemCount | " +
                        "missing 'ambience' tag=$missingAmbienceTagCount | " +
                        "isNew=$newBadgeCount | hasTags=$nonEmptyTagsCount"
                )

                /* The list work runs on a background dispatcher in the view lifecycle scope,
                   so it does not block the main thread. */
                if (items != null && items.isNotEmpty()) {
                    // The filter runs off the main thread in the view lifecycle scope, so it is
                    // cancelled when the view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                        // Ambient view - filter to ambience tabs
                        AmbientTabsFilter(fragment, items)()
                    }
                    // Returning here stops a populated list from falling into the placeholder
                    // handling below.
                    return kotlin.Unit
                }

                // Handle empty/null items
                val isOffline = !fragment.ambientViewModel.isOnline.value
                // Null and empty lists are handled alike. Only the offline flag picks between the
                // offline state and the shimmer.
                if (isOffline) {
                    // Offline with no cached data → show offline state, NOT shimmer.
                    android.util.Log.w("AMBIENT_FRAG", "Offline with no source items - showing offline state, not shimmer")
                    fragment.ambientSoundsAdapter?.apply {
                        // The guard skips a full rebind on repeated empty emissions once the limit
                        // is already cleared.
                        if (maxItems != null) {
                            maxItems = null
                            this.items = emptyList()
                            notifyDataSetChanged()
                        }
                    }
                } else {
                    // Online but empty → initial loading, show shimmer
                    android.util.Log.w("AMBIENT_FRAG", "Received ${if (items == null) "null" else "empty"} source items - showing shimmer")
                    fragment.ambientSoundsAdapter?.apply {
                        // Twenty shimmer placeholders. The check avoids a full refresh when
                        // shimmer is already showing.
                        if (maxItems != 20) {
                            maxItems = 20
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            2 -> {
                val id = p1 as String?
                // Trigger sound tracker to evaluate what's visible
                fragment.trackVisibleSounds()
            }
            3 -> {
                // A null count is treated as zero. The footer write is posted to the main
                // dispatcher and does nothing once the binding is null.
                val pendingItemsCount = p1 as Int?
                fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    // Update footer text based on state
                    if ((pendingItemsCount ?: 0) > 0) {
                        fragment.binding?.txtFooter?.text = "Loading $pendingItemsCount more items..."
                    } else if ((fragment.ambientViewModel.selectedSoundTag.value ?: "All") == "All") {
                        // Only show "All content loaded" if not filtering
                        fragment.binding?.txtFooter?.text = "All content loaded"
                    }
                }
            }
            else -> {
                // This branch covers every value above 3, and here the value must be a non-null
                // Int.
                val progress = p1 as Int
                fragment.ambientSoundsAdapter?.unlockedCount = progress
            }
        }

        return kotlin.Unit
    }
}
