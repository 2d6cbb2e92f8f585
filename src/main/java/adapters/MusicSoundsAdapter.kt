/*
 * Shows ambient sound items in a RecyclerView. It starts with a fixed count of placeholder rows,
 * then shows full or compact item rows once a non-empty list arrives. Play, selection, premium and
 * download state live in adapter fields that the bind methods read. Partial refreshes use the
 * string payloads "premium_status", "download_state" and "play_state" to rebind only the affected
 * views, and any other refresh falls back to a full bind. The companion object holds fade helpers
 * and a prefetch that fills the recycled view pool in posted batches.
 */
package adapters

import J3.DataStoreFiles
import app.core.ImageLoaders
import app.home.model.DefaultsHolder
import app.home.model.PlayState2
import app.home.model.PlaybackState
import app.home.model.Defaults

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.measurement.J1
import kotlin.jvm.internal.Ref
import com.project.rbxproject.R
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.MusicSoundsFragment

import app.ui.binding.DynamicViewBinding
import app.ui.binding.ImageTextCardBinding
import app.ui.binding.MultiVariantBinding
import app.ui.binding.ShimmerLoadingBinding


import app.popularity.SoundLibrary

class MusicSoundsAdapter(
    var items: List<AmbientItem>,
    val onCheckBoxClickListener: MusicSoundsFragment,
    val onVolChangedListener: MusicSoundsFragment,
    val onUpdatingVolumeListener: MusicSoundsFragment,
    val onLockedCheckBoxClickListener: MusicSoundsFragment,
    val onDownloadSoundsListener: MusicSoundsFragment,
    var hasPremium: Boolean,
    val resourceManager: SoundLibrary
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ids treated as selected when getItemState is computed. updateSelection replaces this list
     * and refreshes the rows that dropped out of it.
     */
    var mSelectedCurrentItem: List<String> = emptyList()
    /**
     * For items that have a soundId, membership in this set decides whether the item is playing,
     * overriding the item's own isPlaying flag.
     */
    var playingSoundIds: Set<String> = emptySet()
    var showingAll = false
    /**
     * While non-null, getItemCount returns this value and every row is a placeholder view type.
     * updateItems sets it to null when the first non-empty list arrives.
     */
    var limit: Int? = 20
    var viewTypeOverride: Int = 0
    /**
     * Chooses between view types 0 and 1 (or 2 and 3 for placeholders).
     */
    var useCompactLayout = true
    /**
     * Passed into the state computation in getItemState along with the selection and premium flag.
     */
    var currentPlayerState: PlaybackState = Defaults.INITIAL_STATE

    /**
     * Determines if a specific sound item is currently playing.
     * Uses sound ID if available, otherwise falls back to the item's property.
     */
    fun isSoundPlaying(item: AmbientItem): Boolean {
        // Example: an item with soundId "s1" counts as playing only if "s1" is in playingSoundIds,
        // even when item.isPlaying is true. An item with a null soundId uses isPlaying.
        return item.soundId?.let { playingSoundIds.contains(it) } ?: item.isPlaying
    }

    /**
     * Updates the list of items, efficiently animating changes if possible.
     * While the placeholder count is set, empty lists are ignored and the first
     * non-empty list replaces the placeholders with a full refresh.
     */
    fun updateItems(newItems: List<AmbientItem>) {
        // Leaving placeholder mode changes both the row count (from limit to the list size) and
        // every view type, so the whole list is refreshed rather than refreshed by range.
        if (limit != null) {
            if (newItems.isEmpty()) return
            limit = null
            items = newItems
            notifyDataSetChanged()
            return
        }

        // The rows both lists share are changed, the added or dropped tail inserted or removed.
        // Growing from 5 to 8 changes 0-4 then inserts 5-7; shrinking from 8 to 5 changes 0-4 then removes 5-7.
        val oldCount = items.size
        val newCount = newItems.size
        items = newItems

        when {
            newCount > oldCount -> {
                notifyItemRangeChanged(0, oldCount)
                notifyItemRangeInserted(oldCount, newCount - oldCount)
            }
            newCount < oldCount -> {
                notifyItemRangeChanged(0, newCount)
                notifyItemRangeRemoved(newCount, oldCount - newCount)
            }
            else -> {
                notifyItemRangeChanged(0, newCount)
            }
        }
    }

    fun getItemState(item: AmbientItem): PlayState2 {
        // Items without an id get NONE immediately, whatever the selection or premium state.
        val id = item.soundId ?: return PlayState2.NONE
        return J1.y(
            id,
            id in mSelectedCurrentItem,
            hasPremium,
            currentPlayerState
        )
    }

    fun bindItemImage(view: ImageView, isPlaying: Boolean, position: Int) {
        // An out-of-range position loads nothing.
        val item = items.getOrNull(position) ?: return
        ImageLoaders.loadStateImageWithPrewarm(
            view,
            item.soundId,
            resourceManager,
            isPlaying,
            item.imageUrl,
            item.selectedImageUrl
        )
    }

    /**
     * Replaces the selected sound ids and refreshes the items that are no longer selected.
     */
    fun updateSelection(selectedIds: List<String>) {
        val previous = mSelectedCurrentItem

        // Only the ids that were removed from the selection
        val changedIds = previous.filter { it !in selectedIds }

        mSelectedCurrentItem = selectedIds

        for (id in changedIds) {
            // Ids not found in items are skipped. If two rows share an id, only the first one is
            // refreshed.
            val index = items.indexOfFirst { it.soundId == id }.takeIf { it >= 0 } ?: continue
            notifyItemChanged(index)
        }
    }


    override fun getItemCount(): Int {
        // In placeholder mode this count can exceed items.size. onBindViewHolder returns for
        // placeholders before it indexes items, so those positions are never read.
        return limit ?: items.size
    }

    override fun getItemId(position: Int): Long {
        // No stable ids are reported for any position.
        return RecyclerView.NO_ID
    }

    /**
     * Types 0 and 1 are item rows and 2 and 3 are placeholders. The compact flag picks the lower
     * of each pair. This must match the cases in onCreateViewHolder().
     */
    override fun getItemViewType(position: Int): Int {
        return if (limit != null) {
            if (useCompactLayout) 2 else 3
        } else {
            if (useCompactLayout) 0 else 1
        }
    }

    /**
     * Creates a new view holder for the appropriate layout type.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type outside 0 to 3 throws an IllegalArgumentException.
        return when (viewType) {
            0 -> {
                val binding = DynamicViewBinding.inflate(inflater, parent)
                AmbientViewHolder(this, binding)
            }
            1 -> {
                val binding = MultiVariantBinding.inflate(inflater, parent)
                SoundCardViewHolder2(this, binding)
            }
            2 -> {
                val binding = ShimmerLoadingBinding.inflate(inflater, parent)
                // Both placeholder types use ShimmerViewHolder, which the bind methods skip
                // without touching items.
                ShimmerViewHolder(binding.rootView)
            }
            3 -> {
                val binding = ImageTextCardBinding.inflate(inflater, parent)
                ShimmerViewHolder(binding.root)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows have no data and may sit past the end of items.
        if (holder is ShimmerViewHolder) return

        val item = items[position]

        if (holder is AmbientViewHolder) {
            bindAmbientViewHolder(holder, item, position, isSoundPlaying(item))
            return
        }

        if (holder is SoundCardViewHolder2) {
            bindSoundCardViewHolder2(holder, item, position, isSoundPlaying(item))
        }
    }

    private fun bindAmbientViewHolder(
        holder: AmbientViewHolder,
        item: AmbientItem,
        position: Int,
        isPlaying: Boolean
    ) {
        val binding = holder.binding

        bindItemImage(binding.iconView, isPlaying, position)

        // A playing row gets its seek bar from getSeekBar(). A non-playing row only updates a
        // seekBar that already exists, and a null one is left null.
        if (isPlaying) {
            holder.getSeekBar().progress = item.progress
        } else if (holder.seekBar != null) {
            holder.seekBar!!.progress = item.progress
        }

        binding.pagerView.text = item.getmTextTitle()

        // With premium, the lock indicator shows the computed item state. Without premium, the
        // indicator is reset, the basic image shows only on locked items, and actionView is
        // hidden.
        if (hasPremium) {
            holder.lockIndicator.bindState(item.soundId, getItemState(item))
        } else {
            holder.lockIndicator.reset()
            binding.contentView.visibility = if (!item.isLocked)
                View.GONE
            else
                View.VISIBLE

            binding.contentView.setImageResource(R.drawable.dynamic_pictorial_basic)
            binding.actionView.visibility = View.GONE
        }
        // Sets the seek bar and title visibility for the play state, with separate handling for
        // locked non-premium items.
        bindSoundItem(isPlaying, holder, position)

        // The click listener is rebuilt on every bind so it carries this bind's item, binding,
        // position and holder.
        binding.tabView.setOnClickListener(
            SoundClickListener(this, item, binding, position, holder, 1)
        )
    }

    private fun bindSoundCardViewHolder2(
        holder: SoundCardViewHolder2,
        item: AmbientItem,
        position: Int,
        isPlaying: Boolean
    ) {
        val binding = holder.binding
        bindItemImage(binding.rowTwo, isPlaying, position)

        binding.rowOne.progress = item.progress
        binding.detailView.text = item.getmTextTitle()

        binding.valueView.text = DataStoreFiles.formatTags(
            binding.rootView.context,
            item.tags
        )


        // The title text is the seek bar's progress as a number; for example, progress 40 shows
        // "40".
        holder.binding.titleView.text = binding.rowOne.progress.toString()

        holder.binding.subtitleView.visibility = if (item.isNewItem)
            View.VISIBLE
        else
            View.GONE

        // Same premium and lock handling as the full row, applied to rowThree and badgeView.
        if (hasPremium) {
            holder.lockIndicator.bindState(item.soundId, getItemState(item))
        } else {
            holder.lockIndicator.reset()
            binding.rowThree.visibility = if (!item.isLocked)
                View.GONE
            else
                View.VISIBLE

            binding.rowThree.setImageResource(R.drawable.dynamic_pictorial_basic)
            binding.badgeView.visibility = View.GONE
        }
        bindSoundItemCompact(isPlaying, binding, position)

        binding.rowFour.setOnClickListener(
            SoundItemClickListener(this, item, binding, position, 1)
        )
    }

    private fun bindSoundItem(
        isPlaying: Boolean,
        holder: AmbientViewHolder,
        position: Int
    ) {
        val item = items[position]
        val binding = holder.binding

        // Locked items without premium always show the non-playing image, with the seek bar hidden
        // and the title visible, whatever isPlaying says.
        if (item.isLocked && !hasPremium) {
            bindItemImage(binding.iconView, false, position)
            holder.seekBar?.visibility = View.GONE
            binding.pagerView.visibility = View.VISIBLE
            return
        }

        bindItemImage(binding.iconView, isPlaying, position)

        // While playing, the seek bar replaces the title; otherwise an existing seek bar is hidden
        // and the title shows.
        if (isPlaying) {
            val seek = holder.getSeekBar()
            seek.progress = item.progress
            seek.visibility = View.VISIBLE
        } else {
            holder.seekBar?.apply {
                progress = item.progress
                visibility = View.GONE
            }
        }

        binding.pagerView.visibility =
            if (isPlaying) View.GONE else View.VISIBLE
    }

    private fun bindSoundItemCompact(
        isPlaying: Boolean,
        holder: MultiVariantBinding,
        position: Int
    ) {
        val item = items[position]

        // For a locked non-premium item, only the image and valueView are set; rowOne and
        // titleView keep whatever visibility they already had.
        if (item.isLocked && !hasPremium) {
            bindItemImage(holder.rowTwo, false, position)
            holder.valueView.visibility = View.VISIBLE
            return
        }

        bindItemImage(holder.rowTwo, isPlaying, position)

        holder.rowOne.visibility =
            if (isPlaying) View.VISIBLE else View.GONE
        holder.titleView.visibility =
            if (isPlaying) View.VISIBLE else View.GONE
        // INVISIBLE keeps valueView's layout space while playing, so the other views in the row
        // don't shift.
        holder.valueView.visibility =
            if (isPlaying) View.INVISIBLE else View.VISIBLE
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder is ShimmerViewHolder) return

        // A premium payload takes precedence: only lock visuals are rebound, and any other
        // payloads in the same list are ignored.
        if (payloads.contains("premium_status")) {
            val item = items[position]

            if (holder is AmbientViewHolder) {
                holder.lockIndicator.reset()
                if (item.isLocked && !hasPremium) {
                    holder.binding.actionView.visibility = View.GONE
                    holder.binding.contentView.apply {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.dynamic_pictorial_basic)
                    }
                } else {
                    holder.lockIndicator.bindState(item.soundId, getItemState(item))
                }
            } else if (holder is SoundCardViewHolder2) {
                holder.lockIndicator.reset()

                if (item.isLocked && !hasPremium) {
                    holder.binding.badgeView.visibility = View.GONE
                    holder.binding.rowThree.apply {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.dynamic_pictorial_basic)
                    }
                } else {
                    holder.lockIndicator.bindState(item.soundId, getItemState(item))
                }
            }
            return
        }

        val hasDownloadState = payloads.contains("download_state")
        val hasPlayState = payloads.contains("play_state")

        // Without play_state, a download_state payload updates only the lock indicator. Any other
        // payload list, including an empty one, leads to a full bind.
        if (!hasPlayState) {
            if (hasDownloadState) {
                updateDownloadState(holder, items[position])
                return
            }

            onBindViewHolder(holder, position)
            return
        }

        // With play_state, only the play visuals are rebound, plus the lock indicator if
        // download_state is also present.
        val item = items[position]
        val isPlaying = isSoundPlaying(item)

        if (holder is AmbientViewHolder) {
            bindSoundItem(isPlaying, holder, position)
        } else if (holder is SoundCardViewHolder2) {
            bindSoundItemCompact(isPlaying, holder.binding, position)
        }

        if (hasDownloadState) {
            updateDownloadState(holder, item)
        }
    }

    private fun updateDownloadState(holder: RecyclerView.ViewHolder, item: AmbientItem) {
        // Without premium, download state is not shown and the lock visuals stay as the last bind
        // left them.
        if (!hasPremium) return
        when (holder) {
            is AmbientViewHolder -> holder.lockIndicator.bindState(item.soundId, getItemState(item))
            is SoundCardViewHolder2 -> holder.lockIndicator.bindState(item.soundId, getItemState(item))
        }
    }

    /**
     * Restores the default visibilities and clears the image, so a reused holder does not show the
     * previous item's image or seek bar.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is AmbientViewHolder) {
            val binding = holder.binding
            holder.lockIndicator.reset()
            holder.seekBar?.visibility = View.GONE
            binding.pagerView.visibility = View.VISIBLE
            binding.iconView.setImageDrawable(null)
        } else if (holder is SoundCardViewHolder2) {
            val binding = holder.binding
            holder.lockIndicator.reset()

            binding.rowOne.visibility = View.GONE
            binding.detailView.visibility = View.VISIBLE
            binding.titleView.visibility = View.GONE
            binding.rowTwo.setImageDrawable(null)
        }
    }

    companion object {
        fun fadeIn(view: View) {
            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.duration = 300

            // Only a GONE or INVISIBLE view animates; a view that is already visible is left
            // unchanged.
            if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
                view.startAnimation(fadeIn)
                view.visibility = View.VISIBLE // Make the view visible
            }
        }

        fun fadeOut(view: View) {
            val fadeOut = AlphaAnimation(1f, 0f)
            fadeOut.duration = 300

            // Only a VISIBLE view fades out; it ends INVISIBLE, keeping its layout space.
            if (view.visibility == View.VISIBLE) {
                view.startAnimation(fadeOut)
                view.visibility = View.INVISIBLE // Make the view invisible
            }
        }

        /**
         * Fills the recycled view pool with up to 24 holders, three per posted step.
         */
        internal fun prefetchViews(
            state: Ref.IntRef,
            recyclerView: RecyclerView,
            adapter: MusicSoundsAdapter
        ) {
            // state.element counts the holders created so far across all steps. Example: starting
            // from 0, eight steps of three reach 24, and further calls return here.
            if (state.element >= 24 || !recyclerView.isAttachedToWindow) return

            repeat(3) {
                // This check keeps a batch from passing 24; starting at 23, for example, only one
                // holder is made.
                if (state.element < 24) {
                    // Always creates view type 0, the compact item row, whichever layout is
                    // active.
                    val viewHolder = adapter.createViewHolder(recyclerView, 0)
                    recyclerView.recycledViewPool.putRecycledView(viewHolder)
                    state.element++
                }
            }

            // Posts a DeferredRecyclerRunnable with the same counter after every batch, including
            // the batch that reaches 24.
            recyclerView.post(
                DeferredRecyclerRunnable(state, recyclerView, adapter, 1)
            )
        }
    }
}
