/*
 * Handles values observed for the music-and-sounds fragment, with kind choosing how the value is
 * read: 0 a layout-mode flag, 1 the source item list, 2 a tag, and 3 or any other number a sound
 * id for the ambient adapter. Every branch returns Unit. Branch 1 either starts the fragment's
 * filter job on a background dispatcher or, when there are no items, puts the adapter into an
 * offline or shimmer state depending on network status.
 */
package app.ui.callbacks

import android.util.Log
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope


internal class MusicSoundsObserver(
    private val kind: Int,
    private val fragment: MusicSoundsFragment
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val f = fragment
        return when (kind) {
            // Grid/list layout mode changes
            0 -> {
                // The layout is reapplied only when the mode actually changes, so repeated
                // emissions of the same value do nothing.
                val isGrid = value as Boolean?
                if (f.isGridLayout != isGrid) { f.applyLayoutMode(isGrid!!) }
                Unit
            }
            // Source items
            1 -> {
                val sourceItems = value as List<AmbientItem>?
                sourceItems?.size
                sourceItems?.take(76)?.forEach { item ->
                    item.getmTextTitle()
                    item.isAmbienceTab
                    item.soundId
                    item.tags
                    item.isNewItem
                    item.isLocked
                }
                val ambienceCount = sourceItems?.filter { it.isAmbienceTab }?.size ?: 0
                val musicCount = sourceItems?.filter { !it.isAmbienceTab }?.size ?: 0
                val joyCount = sourceItems?.filter { it.isNewItem }?.size ?: 0
                val tagsCount = sourceItems?.filter { it.tags.isNotEmpty() }?.size ?: 0
                // A non-empty list is handed to musicSoundsAmbientFilterJob on
                // Dispatchers.Default, in the view's lifecycle scope, so the job is cancelled when
                // the view is destroyed.
                if (sourceItems != null && sourceItems.isNotEmpty()) {
                    f.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                        f.musicSoundsAmbientFilterJob(sourceItems)
                    }
                } else {
                    // Null and empty lists take the same path; only the network state decides
                    // between the offline and shimmer states.
                    val isOffline = !f.viewModel.networkMonitor.isConnected.value
                    if (isOffline) {
                        Log.w("MUSIC_FRAG", "Offline with no source items - showing offline state, not shimmer")
                        f.ambientAdapter?.let { adapter ->
                            if (adapter.limit != null) {
                                // The limit is cleared and the list emptied only when a limit was
                                // set, so an already-cleared list is not redrawn.
                                adapter.limit = null
                                adapter.items = emptyList()
                                adapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        Log.w("MUSIC_FRAG", "Received ${if (sourceItems == null) "null" else "empty"} source items - showing shimmer")
                        f.ambientAdapter?.let { adapter ->
                            if (adapter.limit == null || adapter.limit != 20) {
                                // The log calls this the shimmer state; notifying is skipped when
                                // the limit is already 20.
                                adapter.limit = 20
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                Unit
            }
            // Tag changes
            2 -> {
                val newTag = value as String?
                with(f) {
                    // Each tag emission only triggers logging of the currently visible sound tags.
                    logVisibleSoundTags()
                }
                Unit
            }
            // Selected sound id flow
            3 -> {
                // The update is posted to the main dispatcher in the view's lifecycle scope; a
                // null id leaves the current override unchanged.
                val id = value as Int?
                f.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    f.ambientAdapter?.let { adapter ->
                        if (id != null) adapter.viewTypeOverride = id
                    }
                }
                Unit
            }

            // Observe soundResIdForSelected
            else -> {
                // Unlike kind 3, this runs on the calling thread and casts the value to Int
                // directly.
                f.ambientAdapter?.let { adapter ->
                    adapter.viewTypeOverride = value as Int
                }
                Unit
            }
        }
    }
}
