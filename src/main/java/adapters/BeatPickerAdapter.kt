/*
 * Feeds a sectioned beat list to a RecyclerView, where each entry is a header, a pre-made beat, a
 * custom beat or a placeholder, and each kind maps to one of three view types and holders. A full
 * bind fills a card's texts, image, lock blur and selection icon, and routes both the plus button
 * and the row to onItemClicked. Changing selectionEnabled or selectedIds posts a
 * "payload_selection" change over every row instead. The payload overload turns that into a light
 * refresh of lock state, carrier line and icon only. The card holder caches lockedState and an
 * icon tag so repeated binds skip work already applied, and onViewRecycled clears the image and
 * lockedState.
 */
package adapters

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.core.ImageLoaders
import app.popularity.SoundLibrary
import app.ui.binding.BeatPickerItemBinding
import androidx.recyclerview.widget.DiffUtil
import app.ui.util.CommonUtils
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R
import app.blur.BlurView
import app.blur.RenderScriptBlur

/**
 * onItemClicked receives the selection id (the beat id, or "custom_" plus the id for custom beats)
 * and whether the tapped pre-made beat currently counts as locked. The diff callback is built with
 * the argument 2 and cast unchecked so ListAdapter can diff BeatListItem lists.
 */
class BeatPickerAdapter(
    val resourceManager: SoundLibrary,
    val onItemClicked: (String, Boolean) -> Unit
) : ListAdapter<BeatListItem, RecyclerView.ViewHolder>(@Suppress("UNCHECKED_CAST") (SectionDiffCallback(2) as DiffUtil.ItemCallback<BeatListItem>)) {

    /**
     * In the code shown, this is read only by the selectedIds setter: while it is non-null, every
     * assignment to selectedIds triggers a refresh.
     */
    var selectedId: String? = null

    /**
     * When true, locked pre-made beats are treated as unlocked: no blur, the carrier line follows
     * the Solfeggio rule only, they can show as selected, and clicks report locked = false.
     */
    var selectionEnabled = false
        set(value) {
            if (field != value) {
                field = value
                // Posting the payload routes each row through the three-argument onBindViewHolder,
                // so images and listeners are not reloaded.
                notifyItemRangeChanged(0, itemCount, "payload_selection")
            }
        }

    var selectedIds: Set<String> = emptySet()
        set(value) {
            // With selectedId null, assigning an equal set does nothing. With selectedId set, even
            // an equal set notifies every row.
            if (field != value || selectedId != null) {
                field = value
                notifyItemRangeChanged(0, itemCount, "payload_selection")
            }
        }

    /**
     * The when is used as a value without an else branch, so it compiles only if these cases cover
     * every BeatListItem subtype. The numbers 0, 1 and 2 must match the branches in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is HeaderItem -> 0
            is PreMadeItem, is CustomItem -> 1
            is PlaceholderItem -> 2 // Handle placeholders
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) {
            // The inflated root must itself be a TextView, because TitleViewHolder casts it.
            return TitleViewHolder(inflater.inflate(R.layout.item_text_title, parent, false))
        } else if (viewType == 2) {
            return PlaceholderViewHolder(inflater.inflate(2131558543, parent, false))
        }

        // Look up every required child view, reporting the first one that is missing
        val view = inflater.inflate(2131558542, parent, false)
        // missingId is moved forward just before each lookup, so when any lookup returns null the
        // nesting falls through with missingId naming that child. For example, if the image lookup
        // fails, missingId still holds the image id when the exception is thrown below.
        var missingId = 2131362001
        val firstText = CommonUtils.findChildViewById(view, 2131362001) as TextView?
        if (firstText != null) {
            missingId = 2131362002
            val beatImage = CommonUtils.findChildViewById(view, 2131362002) as ImageView?
            if (beatImage != null) {
                missingId = 2131362004
                val secondText = CommonUtils.findChildViewById(view, 2131362004) as TextView?
                if (secondText != null) {
                    missingId = 2131362005
                    val thirdText = CommonUtils.findChildViewById(view, 2131362005) as TextView?
                    if (thirdText != null) {
                        missingId = 2131362446
                        // This view is only checked for presence; it is not passed to the binding.
                        // The same holds at the other presence-only check further down.
                        if ((CommonUtils.findChildViewById(view, 2131362446) as CardView?) != null) {
                            missingId = 2131362447
                            val fourthText = CommonUtils.findChildViewById(view, 2131362447) as TextView?
                            if (fourthText != null) {
                                missingId = 2131362448
                                val hzBlurView = CommonUtils.findChildViewById(view, 2131362448) as BlurView?
                                if (hzBlurView != null) {
                                    missingId = 2131362460
                                    val imageCard = CommonUtils.findChildViewById(view, 2131362460) as MaterialCardView?
                                    if (imageCard != null) {
                                        missingId = 2131362582
                                        val secondBlurView = CommonUtils.findChildViewById(view, 2131362582) as BlurView?
                                        if (secondBlurView != null) {
                                            missingId = 2131362583
                                            if ((CommonUtils.findChildViewById(view, 2131362583) as ImageView?) != null) {
                                                missingId = 2131362730
                                                val fifthText = CommonUtils.findChildViewById(view, 2131362730) as TextView?
                                                if (fifthText != null) {
                                                    missingId = 2131362867
                                                    val plusButton = CommonUtils.findChildViewById(view, 2131362867) as ImageView?
                                                    if (plusButton != null) {
                                                        // The binding receives the root and ten children;
                                                        // the two presence-only views are left out.
                                                        val binding = BeatPickerItemBinding(
                                                            view as ConstraintLayout, firstText, beatImage, secondText,
                                                            thirdText, fourthText, hzBlurView, imageCard, secondBlurView,
                                                            fifthText, plusButton
                                                        )
                                                        return LockedCardViewHolder(binding)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message carries the resource name of the
        // first child that was not found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Clearing the Glide request stops a load that finishes late from landing on a reused holder.
     * Resetting lockedState to null makes the next setLocked call apply its views instead of
     * returning early.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is LockedCardViewHolder) {
            // Clear any pending Glide load and the current image
            Glide.with(holder.binding.image).clear(holder.binding.image)
            holder.binding.image.setImageDrawable(null) // Force clear

            holder.lockedState = null
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is HeaderItem -> {
                (holder as TitleViewHolder).titleView.text = item.title
            }
            is PreMadeItem -> {
                (holder as LockedCardViewHolder).apply {
                    val beat = item.beat
                    binding.titleView.text = beat.title

                    // Logic to distinguish types
                    val isSolfeggio = solfeggioFrequencies.contains(beat.categoryName)
                    // Pure means a Solfeggio category with no beat. For example, category "528"
                    // with beat 0 and carrier 528 is pure; the same category with beat 4 is dual.
                    // A beat of exactly 0.01 or more is already dual.
                    val isPureSolfeggio = isSolfeggio && beat.beatFrequency < 0.01f && beat.carrierFrequency > 1.0f

                    val typeText = if (isPureSolfeggio) {
                        binding.root.context.getString(R.string.type_centered_solfeggio)
                    } else if (isSolfeggio) {
                        binding.root.context.getString(R.string.type_dual_solfeggio)
                    } else {
                        binding.root.context.getString(R.string.type_pre_made)
                    }
                    binding.kindView.text = typeText

                    // The same expression is recomputed in the payload bind; both must stay in
                    // sync.
                    val isLockedItem = beat.isLocked && !this@BeatPickerAdapter.selectionEnabled

                    // The carrier line is hidden for pure Solfeggio tones and for locked cards.
                    bindDetailLine(binding, beat.carrierFrequency, isPureSolfeggio || isLockedItem)

                    binding.badgeView.visibility = if (beat.isNew) View.VISIBLE else View.GONE

                    // Main value: the beat frequency, or the carrier frequency when there is no beat frequency.
                    val mainValue = if (beat.beatFrequency > 0f) beat.beatFrequency else beat.carrierFrequency

                    // formatBandFrequency is an extension in CommonUtils' scope, brought in by
                    // with. For example, beat 4 with carrier 200 shows 4, and beat 0 with carrier
                    // 528 shows 528.
                    binding.valueView.text = with(CommonUtils) { binding.root.context.formatBandFrequency(mainValue) }

                    // Glide
                    Glide.with(binding.image).clear(binding.image)
                    // Clearing first stops a previous request or drawable from this recycled
                    // holder showing over the new beat while it loads.
                    binding.image.setImageDrawable(null)

                    ImageLoaders.loadImageDefault(
                        binding.image,
                        beat.id,
                        this@BeatPickerAdapter.resourceManager,
                        null
                    )

                    // setLocked skips all view work when the holder already shows this state.
                    setLocked(isLockedItem)

                    // Initial State
                    val isSelected = !isLockedItem && this@BeatPickerAdapter.selectedIds.contains(beat.id)
                    // A locked card never shows as selected, even if its id is in selectedIds.
                    animateIcon(binding.plusButton, isSelected, beat.id)

                    // Listeners
                    val clickLogic = {
                         onItemClicked(beat.id, beat.isLocked && !this@BeatPickerAdapter.selectionEnabled)
                    }

                    // The lambda reads selectionEnabled when tapped, not when bound, so the locked
                    // flag sent reflects the adapter's state at click time.
                    binding.plusButton.setOnClickListener { clickLogic() }
                    binding.root.setOnClickListener { clickLogic() }
                }
            }
            is CustomItem -> {
                (holder as LockedCardViewHolder).apply {
                    val beat = item.beat
                    binding.titleView.text = beat.title
                    binding.kindView.text = binding.root.context.getString(R.string.type_custom)
                    binding.badgeView.visibility = View.GONE

                    // A carrierHolder that is not a number hides the carrier line instead of
                    // failing.
                    val carrier = beat.carrierHolder.toFloatOrNull()
                    if (carrier != null) {
                        binding.detailView.visibility = View.VISIBLE
                        binding.detailView.text = binding.root.context.getString(R.string.left_band_freq,
                            with(CommonUtils) { binding.root.context.formatBandFrequency(carrier) }
                        )
                    } else {
                        binding.detailView.visibility = View.GONE
                    }

                    // An unparseable beatHolder is shown as 0.
                    val beatFreq = beat.beatHolder.toFloatOrNull() ?: 0f
                    binding.valueView.text = with(CommonUtils) { binding.root.context.formatBandFrequency(beatFreq) }

                    // Glide
                    Glide.with(binding.image).clear(binding.image)
                    binding.image.setImageDrawable(null) // Force clear
                    // Custom beats always show the same bundled drawable, not a per-beat image.
                    Glide.with(binding.image)
                        .load(R.drawable.brain)
                        .centerCrop()
                        .into(binding.image)

                    // Custom beats are never locked, whatever selectionEnabled is.
                    setLocked(false)

                    // The "custom_" prefix keeps custom ids apart from pre-made ids in
                    // selectedIds. The payload bind builds the same string, so both must change
                    // together.
                    val customId = "custom_${beat.id}"
                    val isSelected = this@BeatPickerAdapter.selectedIds.contains(customId)
                    animateIcon(binding.plusButton, isSelected, customId)

                    // Listeners
                    val clickLogic = {
                        onItemClicked(customId, false)
                    }

                    binding.plusButton.setOnClickListener { clickLogic() }
                    binding.root.setOnClickListener { clickLogic() }
                }
            }
            is PlaceholderItem -> {
                // Do nothing
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A selection payload only refreshes the lock, detail line and icon state. The image,
        // other texts and listeners are left alone. Any other case falls back to a full bind.
        if (payloads.isNotEmpty() && payloads.contains("payload_selection") && holder is LockedCardViewHolder) {
            // Reached only for card holders that carry the selection payload. An empty payload
            // list, any other payload, or header and placeholder rows fall through to a full bind.
            val item = getItem(position)
            // We need to know which item this is to get its ID
            // If it's a PreMadeItem, get ID from beat.
            // If CustomItem, "custom_" + id.
            val binding = holder.binding
            when (item) {
                is PreMadeItem -> {
                    val isLocked = item.beat.isLocked && !this.selectionEnabled
                    holder.setLocked(isLocked)
                    val beat = item.beat
                    // This mirrors the full bind's pure-Solfeggio test because the carrier line
                    // depends on the lock state, which selectionEnabled can flip.
                    val isPureSolfeggio = solfeggioFrequencies.contains(beat.categoryName) && beat.beatFrequency < 0.01f && beat.carrierFrequency > 1.0f
                    bindDetailLine(binding, beat.carrierFrequency, isPureSolfeggio || isLocked)
                    val id = item.beat.id
                    val isSelected = !isLocked && selectedIds.contains(id)
                    holder.animateIcon(binding.plusButton, isSelected, id)
                }
                is CustomItem -> {
                    // A custom card's detail line does not depend on selection, so only the lock
                    // state and the icon are refreshed.
                    holder.setLocked(false)
                    val id = "custom_${item.beat.id}"
                    val isSelected = selectedIds.contains(id)
                    holder.animateIcon(binding.plusButton, isSelected, id)
                }
                else -> {}
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }
    
    // View Holders
    private inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * If the title layout's root is not a TextView, this throws ClassCastException when the
         * holder is created.
         */
        val titleView: TextView = view as TextView
    }
    private inner class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** The carrier line of a pre-made card; pure Solfeggio tones and locked cards hide it. */
    private fun bindDetailLine(binding: BeatPickerItemBinding, carrierFrequency: Float, hidden: Boolean) {
        if (hidden) {
            binding.detailView.visibility = View.GONE
        } else {
            binding.detailView.visibility = View.VISIBLE
            // The carrier is formatted with the same helper as the main value and placed into the
            // left_band_freq string.
            binding.detailView.text = binding.root.context.getString(R.string.left_band_freq,
                with(CommonUtils) { binding.root.context.formatBandFrequency(carrierFrequency) }
            )
        }
    }

    private inner class LockedCardViewHolder(val binding: BeatPickerItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * null means the state is not yet known, so the first setLocked call after creation or
         * recycling always applies the views.
         */
        var lockedState: Boolean? = null

        fun setLocked(isLocked: Boolean) {
            // Skipping equal states avoids setting up the blur again on every rebind.
            if (lockedState == isLocked) return
            lockedState = isLocked

            if (isLocked) {
                binding.rowTwo.visibility = View.VISIBLE
                binding.blurOverlay.visibility = View.VISIBLE
                binding.blurOverlay.clipToOutline = true
                
                // The blur samples the card's own root at radius 10 with auto update on. This
                // setup runs again each time the state flips from unlocked to locked.
                binding.blurOverlay.setupWith(binding.root as ViewGroup, RenderScriptBlur(binding.root.context))
                    .setBlurRadius(10f)
                    .setAutoUpdate(true)
            } else {
                // Turning the blur off before hiding it stops further blur updates while the card
                // is unlocked.
                binding.blurOverlay.setBlurEnabled(false)
                binding.blurOverlay.visibility = View.GONE
                binding.rowTwo.visibility = View.GONE
            }
        }
        
        /**
         * icon.tag holds the id whose selected look is showing. Rebinding the same selected id
         * returns at once and does not replay the pop; a different id replays it. Deselecting
         * returns early only when no tag is set.
         */
        fun animateIcon(icon: ImageView, isSelected: Boolean, id: String) {
            if (isSelected) {
                 if (icon.tag == id) return // Don't mess if already selected
                 icon.tag = id

                 icon.setImageResource(R.drawable.ic_play2)
                 icon.colorFilter = PorterDuffColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.SRC_IN)

                 // The icon grows to 1.2× over 150 ms, then the end action shrinks it back to 1.0×
                 // over 100 ms.
                 icon.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction {
                       icon.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start()
                 }.start()
            } else {
                 if (icon.tag == null && icon.getTag() == null) return
                 // If tag was previously this ID, we should reset.
                 icon.tag = null

                 icon.setImageResource(R.drawable.ic_add)
                 icon.colorFilter = PorterDuffColorFilter(android.graphics.Color.BLACK, PorterDuff.Mode.SRC_IN)
                 // Scale is set back directly, with no animation, so the deselected icon shows at
                 // normal size straight away.
                 icon.scaleX = 1.0f
                 icon.scaleY = 1.0f
            }
        }
    }
    
    companion object {
        // Category names of the Solfeggio frequencies
        private val solfeggioFrequencies = setOf("963", "852", "741", "639", "528", "417", "396", "285", "174")
    }
}
