/*
 * Feeds a RecyclerView of ambient sound rows, choosing between two row layouts and two shimmer
 * placeholder layouts from showAll and maxItems. A full bind draws the title, image, seek bar,
 * lock badge and, for premium users, the play control. Payload binds redraw only the premium
 * status, the playing state or the download state. playingIndices, downloadedIds, playerState and
 * isPremium are read at bind time, so callers change them and then notify the rows affected. Row
 * taps go to SoundClickListener or SoundItemClickListener, and onViewRecycled puts holders back to
 * an idle look before reuse.
 */
package adapters


import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.measurement.J1
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

import app.callbacks2.DispatchingCallback
import J3.DataStoreFiles
import app.core.ImageLoaders
import app.ui.binding.DynamicViewBinding
import app.ui.binding.ImageTextCardBinding
import app.ui.binding.MultiVariantBinding
import app.ui.binding.ShimmerLoadingBinding
import app.home.model.Defaults
import app.home.model.DefaultsHolder
import app.home.model.PlayState2
import app.popularity.SoundLibrary
import indicator.BeatCustomDao

import java.util.Objects

import kotlin.jvm.internal.Ref

/**
 * All five listener parameters take the same AmbienceSoundsFragment type. items and isPremium are
 * vars, so the host can swap data or premium status and then rebind.
 */
class AmbientItemAdapter(
    var items: List<@JvmSuppressWildcards AmbientItem>,
    val onCheckBoxClickListener: AmbienceSoundsFragment,
    val onVolChangedListener: AmbienceSoundsFragment,
    val onUpdatingVolumeListener: AmbienceSoundsFragment,
    val onLockedCheckBoxClickListener: AmbienceSoundsFragment,
    val onDownloadSoundsListener: AmbienceSoundsFragment,
    var isPremium: Boolean,
    val resourceManager: SoundLibrary,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var unlockedCount = 0
    var expand = false
    var clickArrowListener: DispatchingCallback? = null
    var showAll = true
    /**
     * While this is non-null, it is both the item count and the switch to placeholder view types 2
     * and 3. With the default of 20, twenty shimmer rows show whatever items holds. Setting it to
     * null switches to real rows counted from items.
     */
    var maxItems: Int? = 20
    /**
     * Holds sound ids, not positions: resolveState checks each item's soundId against this list.
     */
    var playingIndices: List<String> = emptyList()
    var playerState: app.home.model.PlaybackState = Defaults.INITIAL_STATE
    /**
     * Read by isDownloaded at bind time. Assigning it does not notify any row by itself.
     */
    var downloadedIds: Set<String> = emptySet()


    companion object {
        @JvmStatic
        fun fadeIn(view: View) {
            // Only hidden views are animated, so calling this on a view that is already visible
            // does nothing.
            val fadeIn = AlphaAnimation(0f, 1f).apply { duration = 300 }
            if (view.visibility == View.INVISIBLE || view.visibility == View.GONE) {
                view.startAnimation(fadeIn)
                view.visibility = View.VISIBLE
            }
        }
        @JvmStatic
        fun fadeOut(view: View) {
            // The view ends INVISIBLE rather than GONE, so it keeps its layout space and fadeIn
            // will accept it back.
            val fadeOut = AlphaAnimation(1f, 0f).apply { duration = 300 }
            if (view.visibility == View.VISIBLE) {
                view.startAnimation(fadeOut)
                view.visibility = View.INVISIBLE
            }
        }

        // Fills the recycled view pool three holders at a time, up to 24, re-posting itself
        @JvmStatic
        fun prefetchItems(
            index: Ref.IntRef,
            recyclerView: RecyclerView,
            adapter: AmbientItemAdapter
        ) {
            // Returning here posts no further runnable, so the chain stops at 24 holders or once
            // the list is detached.
            if (index.element >= 24 || !recyclerView.isAttachedToWindow) return
            repeat(3) {
                // This check keeps the total at exactly 24 when the count is not a multiple of
                // three. For example, starting from 22 adds two holders, not three.
                if (index.element < 24) {
                    // View type 0 is passed, so every pooled holder is an AmbientItemViewHolder
                    // built by onCreateViewHolder.
                    recyclerView.getRecycledViewPool().putRecycledView(adapter.createViewHolder(recyclerView, 0))
                    index.element++
                }
            }
            recyclerView.post(ScrollRunnable(index, recyclerView, adapter, 1))
        }
    }

    /**
     * Items without a soundId are always NONE. Otherwise J1.y receives the id, whether the id is
     * in playingIndices, the premium flag and playerState.
     */
    fun resolveState(item: AmbientItem): PlayState2 =
        item.soundId?.let {
            J1.y(it, it in playingIndices, isPremium, playerState)
        } ?: PlayState2.NONE


    /**
     * Callers use the result as the row's playing flag. With a soundId it is membership in
     * downloadedIds; without one it falls back to item.isPlaying.
     */
    fun isDownloaded(item: AmbientItem): Boolean =
        item.soundId?.let { it in downloadedIds } ?: item.isPlaying


    fun bindSoundImage(imageView: ImageView, active: Boolean, position: Int) {
        // Out-of-range positions return without touching the view.
        if (position < 0 || position >= items.size) return
        val item = items[position]
        // The active flag and both image URLs are passed on, so the loader picks the picture for
        // the current state.
        ImageLoaders.loadStateImageWithPrewarm(
            imageView,
            item.soundId,
            resourceManager,
            active,
            item.imageUrl,
            item.selectedImageUrl
        )
    }

    /**
     * Only rows whose id left the list are passed to notifyItemChanged; newly added ids are not refreshed here.
     */
    fun setSelectedIds(list: List<String>) {
        // The old list is captured before it is overwritten so the two lists can be compared.
        val oldIds = playingIndices
        
        // Example: old [a, b, c] and new [b, d] give removed = [a, c].
        val removed = oldIds.filter { it !in list }
        playingIndices = list
        
        // Only the first row whose soundId matches is refreshed. Ids that have no row are skipped.
        removed.forEach { id ->
            items.indexOfFirst { it.soundId == id }
                .takeIf { it >= 0 }?.let { notifyItemChanged(it) }
        }
    }

    fun bindPlayControl(button: BeatCustomDao, item: AmbientItem) {
        val playState = resolveState(item)
        button.bindState(item.soundId, playState)
        // The arrow listener fires on every bind that yields ARROW, including payload rebinds, so
        // it can run several times.
        if (playState == PlayState2.ARROW) {
            clickArrowListener?.invoke()
        }
    }

    fun updateDownloadState(viewHolder: RecyclerView.ViewHolder, item: AmbientItem) {
        // Free users' rows keep whatever lock badge the full bind drew.
        if (!isPremium) return
        when (viewHolder) {
            is AmbientItemViewHolder   -> bindPlayControl(viewHolder.downloadState, item)
            else -> if (viewHolder is SoundCardViewHolder) bindPlayControl(viewHolder.downloadState, item)
        }
    }

    fun bindSoundRow(
        isPlaying: Boolean,
        holder: AmbientItemViewHolder,
        position: Int
    ) {
        val item = items[position]

        // For free users, locked rows show the inactive image, a hidden seek bar and the visible
        // title, whatever isPlaying says.
        if (item.isLocked && !isPremium) {
            bindSoundImage((holder.binding.iconView), false, position)
            holder.seekBar?.visibility = View.GONE
            (holder.binding.pagerView as TextView).visibility = View.VISIBLE
            return
        }

        bindSoundImage((holder.binding.iconView), isPlaying, position)

        if (isPlaying) {
            // Playing rows go through getSeekBar(). The idle branch below uses the nullable
            // seekBar and does nothing when it is null.
            holder.getSeekBar().apply {
                progress = item.progress
                visibility = View.VISIBLE
            }
        } else {
            holder.seekBar?.apply {
                progress = item.progress
                visibility = View.GONE
            }
        }

        (holder.binding.pagerView as TextView).visibility =
            if (isPlaying) View.GONE else View.VISIBLE
    }

    fun bindCustomRow(
        isPlaying: Boolean,
        binding: MultiVariantBinding,
        position: Int
    ) {
        val item = items[position]

        if (item.isLocked && !isPremium) {
            bindSoundImage((binding.rowTwo as ImageView), false, position)
            binding.valueView.visibility = View.VISIBLE
            return
        }

        bindSoundImage((binding.rowTwo as ImageView), isPlaying, position)
        (binding.rowOne as SeekBar).visibility = if (isPlaying) View.VISIBLE else View.GONE
        binding.titleView.visibility = if (isPlaying) View.VISIBLE else View.GONE
        // valueView becomes INVISIBLE rather than GONE while playing, so its space stays reserved.
        binding.valueView.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        // Returns maxItems whenever it is set, even if items is shorter, so placeholder rows are
        // counted without reference to items.
        return maxItems ?: items.size
    }

    override fun getItemId(position: Int) = RecyclerView.NO_ID
    /**
     * Example: maxItems = 20 with showAll = false gives type 3 at every position; maxItems = null
     * with showAll = true gives type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (maxItems == null) {
            if (showAll) 0 else 1
        } else {
            if (showAll) 2 else 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders carry no data, and returning here keeps items[position] from being
        // read while maxItems exceeds items.size.
        if (holder is ShimmerViewHolder) return

        val item = items[position]

        when (holder) {
            is AmbientItemViewHolder   -> {
                val item = items[position]
                val isPlaying = isDownloaded(item)
                val b = holder.binding

                // isDownloaded gives one flag, and the image, seek bar and row visibility all
                // follow it.
                bindSoundImage((b.iconView), isPlaying, position)

                if (isPlaying) holder.getSeekBar().progress = item.progress
                else holder.seekBar?.progress = item.progress

                (b.pagerView as TextView).text    = item.getmTextTitle()
                val db = holder.downloadState
                // Premium users get the play control. Free users get a reset control, a hidden
                // progress indicator and a lock icon only on locked items.
                if (isPremium) {
                    bindPlayControl(db, item)
                } else {
                    db.reset()
                    (b.actionView as CircularProgressIndicator).visibility = View.GONE
                    (b.contentView as ImageView).visibility = if (item.isLocked) View.VISIBLE else View.GONE
                    (b.contentView as ImageView).setImageResource(R.drawable.bt_icon)
                }
                // Runs after the premium block, so locked rows for free users end with the seek
                // bar hidden and the title shown.
                bindSoundRow(isPlaying, holder, position)

                (b.tabView as MaterialCardView).setOnClickListener(
                    SoundClickListener(
                        this@AmbientItemAdapter, item, b, position, holder, 0
                    )
                )
            }

            is SoundCardViewHolder -> {
                item.getmTextTitle()
                Objects.toString(item.tags)
                item.soundId
                item.isLocked
                val isPlaying = isDownloaded(item)

                val ii = item.progress
                val b = holder.binding

                bindSoundImage((b.rowTwo as ImageView), isPlaying, position)

                (b.rowOne as SeekBar).progress = ii
                (b.detailView as TextView).text = item.getmTextTitle()
                // Tags become display text using the card's context. The title view then shows the
                // seek bar's progress as a number; for example, progress 45 reads "45".
                val tag = DataStoreFiles
                    .formatTags((b.cardView as MaterialCardView).context, item.tags)
                (b.valueView).text = tag
                (b.titleView).text = (b.rowOne as SeekBar).progress.toString()

                b.valueView.text.toString()
                // The subtitle shows only for items flagged as new.
                val isNew: Boolean = item.isNewItem
                (b.subtitleView).visibility = if (isNew) View.VISIBLE else View.GONE
                val db = holder.downloadState
                if (isPremium) {
                    bindPlayControl(db, item)
                } else {
                    db.reset()
                    (b.badgeView as CircularProgressIndicator).visibility = View.GONE
                    (b.rowThree as ImageView).visibility = if (item.isLocked) View.VISIBLE else View.GONE
                    (b.rowThree as ImageView).setImageResource(R.drawable.bt_icon)
                }
                // Runs last, so the lock and playing visibility override what the lines above set.
                bindCustomRow(isPlaying, b, position)

                (b.rowFour as MaterialCardView).setOnClickListener(
                    SoundItemClickListener(
                        this@AmbientItemAdapter, item, b, position, 0
                    )
                )
            }
        }
    }
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder is ShimmerViewHolder) return
        
        // premium_status is handled on its own and returns, so other payloads in the same batch
        // are not applied.
        if (payloads.contains("premium_status")) {
            val item = items[position]
            when (holder) {
                is AmbientItemViewHolder -> {
                    val db = holder.downloadState
                    db.reset()
                    // Unlocked items get the play control here even for free users, while the full
                    // bind resets the control for every free user.
                    if (item.isLocked && !isPremium) {
                        (holder.binding.actionView as CircularProgressIndicator).visibility = View.GONE
                        (holder.binding.contentView as ImageView).apply {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.bt_icon)
                        }
                    } else {
                        bindPlayControl(db, item)
                    }
                }
                is SoundCardViewHolder -> {
                    val db = holder.downloadState
                    db.reset()
                    if (item.isLocked && !isPremium) {
                        (holder.binding.badgeView as CircularProgressIndicator).visibility = View.GONE
                        (holder.binding.rowThree as ImageView).apply {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.bt_icon)
                        }
                    } else {
                        bindPlayControl(db, item)
                    }
                }
            }
            return
        }

        // Example: ["play_state"] redraws only the row state, ["download_state"] only the play
        // control, and both together do both. An empty list or any other payload falls through to
        // a full bind.
        val hasDownloadUpdate  = payloads.contains("download_state")
        val hasPlayStateUpdate = payloads.contains("play_state")

        when {
            !hasPlayStateUpdate -> {
                if (hasDownloadUpdate) {
                    updateDownloadState(holder, items[position])
                } else {
                    onBindViewHolder(holder, position)
                }
            }

            else -> {
                val isPlaying = isDownloaded(items[position])
                when (holder) {
                    is AmbientItemViewHolder   -> bindSoundRow(isPlaying, holder, position)
                    is SoundCardViewHolder -> bindCustomRow(isPlaying, holder.binding, position)
                }
                if (hasDownloadUpdate) updateDownloadState(holder, items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent:   ViewGroup,viewType: Int,): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Must stay in step with getItemViewType: 0 and 1 are sound rows, 2 and 3 shimmer placeholders.
        return when (viewType) {
            0 -> AmbientItemViewHolder(
                this, DynamicViewBinding.inflate(inflater,parent),
            )

            1 -> SoundCardViewHolder(this, MultiVariantBinding.inflate(inflater,parent),)

            2 -> ShimmerViewHolder(ShimmerLoadingBinding.inflate(inflater, parent).rootView)

            3 -> ShimmerViewHolder(ImageTextCardBinding.inflate(
                   inflater, parent)
                .rootView)

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Resets the holder to the idle look (control reset, seek bar hidden, title shown, image
     * cleared), so a reused holder does not show the previous item's state before its next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is AmbientItemViewHolder -> {
                val b = holder.binding
                val db = holder.downloadState
                db.reset()
                holder.seekBar?.visibility = View.GONE
                (b.pagerView as TextView).visibility = View.VISIBLE
                b.iconView.setImageDrawable(null)
            }
            is SoundCardViewHolder -> {
                val b = holder.binding
                val db = holder.downloadState
                db.reset()
                (b.rowOne as SeekBar).visibility = View.GONE
                (b.detailView as TextView).visibility = View.VISIBLE
                b.titleView.visibility = View.GONE
                (b.rowTwo as ImageView).setImageDrawable(null)
            }
        }
    }

}
