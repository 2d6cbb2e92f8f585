/*
 * Binds one RecyclerView in one of two row styles, chosen once by the constructor used: mode 0
 * shows sound rows with a seek bar, a volume label and a lock or check button, and mode 1 shows
 * mix cards with a title, a subtitle, icons and a blur overlay. Every adapter callback branches on
 * mode, so getItemCount, onCreateViewHolder and both onBindViewHolder overloads must agree on the
 * holder type and the item type. Partial rebinds are driven by string payloads: "play_color"
 * reruns only updateTitleColor, "premium_status" reruns only the lock logic, and any other payload
 * list falls back to the full bind. The premium and selectedMixId fields are shared state read
 * during binding, so a change shows only after rows are notified.
 */
package adapters

import android.content.Context
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.nordeza.ui.ShimmerHelper
import app.nordeza.ui.TitleComparator
import app.core.DurationFormat
import app.core.ImageLoaders
import app.mixes.MixViewHolder
import androidx.fragment.app.Fragment as FragmentBase
import app.popularity.SoundLibrary
import app.util2.NumberFormatter
import blur.BlurHelper
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.MixFragment
import databinding.ItemMixBinding
import app.blur.BlurView
import app.blur.RenderNodeBlur
import app.blur.RenderScriptBlur
import app.common.FragmentRef
import java.lang.ref.WeakReference

class MixAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read only while binding, so after changing it callers must notify the rows, for example with
     * the "premium_status" payload, before the lock state on screen follows it.
     */
    var premium: Boolean = false

    /**
     * Set to 0 by the first constructor and 1 by the second, and never changed; getItemCount,
     * onCreateViewHolder and onBindViewHolder treat any value other than 0 as mix mode.
     */
    val mode: Int
    /**
     * In mode 1 this is the Context cast by updateTitleColor, updateBlurOverlay and the mix bind
     * to get colors and strings; in mode 0 it holds the first fragment argument instead.
     */
    val owner: Any
    val listener: FragmentBase
    /**
     * Elements are cast per mode: AmbientItem in mode 0 and MixObject in mode 1. The second
     * constructor leaves this null, and getItemCount then reports 0 rows until a list is assigned.
     */
    var items: List<Any?>? = null
    val resourceManager: SoundLibrary
    /**
     * Passed to MixViewHolder as FragmentRef? in onCreateViewHolder; the second constructor leaves
     * it null.
     */
    var callbacks: Any? = null

    /**
     * Compared with == against each MixObject.mixId in updateTitleColor and replaced only through
     * setSelectedMixId, which then repaints every row.
     */
    var selectedMixId: Any? = null
    /**
     * The mix bind, updateBlurOverlay and onAttachedToRecyclerView all cast this to BlurHelper,
     * which holds only when the second constructor built the adapter.
     */
    val blurHelper: Any

    /**
     * Sets up mode 0. The five fragment arguments are spread over owner, listener, selectedMixId,
     * blurHelper and callbacks.
     */
    public constructor(
        initialItems: Collection<Any?>,
        onVolChangedListener: PlayPageBottomSheetDialogFragment,
        onItemRemoveListener: PlayPageBottomSheetDialogFragment,
        onStopUpdatingSeekbar: PlayPageBottomSheetDialogFragment,
        onLockedItemClickListener: PlayPageBottomSheetDialogFragment,
        onVolumeTextClickListener: PlayPageBottomSheetDialogFragment,
        premium: Boolean,
        resourceManager: SoundLibrary
    ) : super() {
        this.mode = 0
        this.owner = onVolChangedListener
        this.listener = onItemRemoveListener
        this.selectedMixId = onStopUpdatingSeekbar
        this.blurHelper = onLockedItemClickListener
        this.callbacks = onVolumeTextClickListener
        this.premium = premium
        this.resourceManager = resourceManager
        // toMutableList builds a new list, so later changes to the passed collection do not reach
        // the adapter.
        this.items = initialItems.toMutableList()
    }

    /**
     * Sets up mode 1 with a fresh BlurHelper. items, selectedMixId and callbacks keep their null
     * defaults.
     */
    public constructor(
        context: android.content.Context,
        onShowEditDeleteBottomSheetDialogFragment: MixFragment,
        premium: Boolean,
        resourceManager: SoundLibrary
    ) : super() {
        this.mode = 1
        this.owner = context
        this.listener = onShowEditDeleteBottomSheetDialogFragment
        this.premium = premium
        this.resourceManager = resourceManager
        this.blurHelper = BlurHelper()
    }

    /**
     * Shows or removes the locked look on a mix card. On API 31 and above, locking blurs the card
     * container with a RenderEffect and sets up blurView1 over mixCardView with RenderNodeBlur;
     * below 31 it uses RenderScriptBlur. Unlocking clears the effect, or the container background
     * below 31, hides both overlay views and disables both blur views. The bind and the
     * "premium_status" payload both call it, so it must leave a correct state whatever the row
     * showed before.
     */
    fun updateBlurOverlay(
        position: Int,
        holder: MixViewHolder
    ) {
        // Positions 0, 1 and 2 are never locked. For a free user, position 3 gets the overlay and
        // position 2 does not; for a premium user, no position does.
        val shouldShowOverlay: Boolean = !this.premium && position > 2

        val b = holder.binding

        // The cast fails unless the adapter was built in mode 1.
        blurHelper as BlurHelper

        val containerView: android.view.View = b.mixCardViewRelativelayout
        val optionsView: BlurView = b.blurView1
        val triggerView: android.view.View = b.imageView5

        if (shouldShowOverlay) {
            val context = this.owner as android.content.Context
            WeakReference(context)
            // RenderEffect exists only from API 31, hence the version check here and in every
            // other place that touches the container effect.
            if (Build.VERSION.SDK_INT >= 31) {
                containerView.setRenderEffect(
                    RenderEffect.createBlurEffect(15f, 15f, Shader.TileMode.CLAMP)
                )
            }
            optionsView.visibility = android.view.View.VISIBLE
            triggerView.visibility = android.view.View.VISIBLE

            // Blur the card behind the locked overlay
            if (Build.VERSION.SDK_INT >= 31) {
                // With auto-update off, the blurred image is not recomputed automatically as the
                // card content changes.
                optionsView.setupWith(b.mixCardView, RenderNodeBlur())
                    .setBlurRadius(15f)
                    .setAutoUpdate(false)
            } else {
                // RenderScriptBlur needs a context, unlike the RenderNode variant above.
                optionsView.setupWith(b.mixCardView, RenderScriptBlur(context))
                    .setBlurRadius(15f)
                    .setAutoUpdate(false)
            }
            // Clipping to the background outline keeps the blur inside the shape of the overlay's
            // own background.
            optionsView.outlineProvider = ViewOutlineProvider.BACKGROUND
            optionsView.clipToOutline = true
        } else {
            if (Build.VERSION.SDK_INT >= 31) {
                containerView.setRenderEffect(null)
            } else {
                // Below API 31 no RenderEffect was set, so the container background is cleared
                // instead.
                containerView.background = null
            }
            optionsView.visibility = android.view.View.GONE
            triggerView.visibility = android.view.View.GONE
            optionsView.setBlurEnabled(false)
            b.blurView2.setBlurEnabled(false)
        }
    }

    /**
     * Picks the title color in priority order: the selected mix wins over the locked gray. For
     * example, a free user's selected mix at position 4 is shown in main_vol, not gray. The
     * "play_color" payload runs this alone, and the full bind runs it last so it overrides the
     * white default set earlier.
     */
    fun updateTitleColor(
        position: Int,
        holder: MixViewHolder
    ) {
        // With items null, item is null as well, and the comparison below is then between null and
        // selectedMixId.
        val item = items?.get(position) as com.project.rbxproject.room.Mixes.MixObject?
        val colorRes = when {
            item?.mixId == selectedMixId -> R.color.main_vol
            !premium && position > 2 -> R.color.gray_starter_with_alpha
            else -> R.color.white
        }
        holder.binding.beatTime.setTextColor(
            ContextCompat.getColor(owner as android.content.Context, colorRes)
        )
    }



    /**
     * A hidden player view maps any id to null. For example, id 7 with the player visible selects
     * 7; hiding the player later turns it into null and repaints all rows.
     */
    public fun setSelectedMixId(mixId: Int?, isPlayerViewVisible: Boolean) {
        val newId = if (isPlayerViewVisible) mixId else null

        // Returning early when nothing changed skips a rebind of every visible row.
        if (newId == selectedMixId) return

        selectedMixId = newId

        val itemCount = getItemCount()
        // The "play_color" payload makes mix rows run only updateTitleColor instead of the full
        // bind.
        notifyItemRangeChanged(0, itemCount, "play_color")
    }

    public override fun getItemCount(): Int {
        return when (mode) {
            // In mode 0 items is always set by the first constructor, so the non-null assertion
            // holds unless null is assigned later.
            0 -> items!!.size
            else -> items?.size ?: 0
        }
    }

    /**
     * Handles partial rebinds. An empty payload list, or one without a known key, falls through to
     * the full bind overload.
     */
    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (mode) {
            0 -> {
                val r = holder as SoundRowViewHolder
                // Re-evaluates only the lock state of a sound row, leaving the title, seek bar and
                // volume label as they were.
                if (payloads.contains("premium_status")) {
                    val item = items!![position] as com.project.rbxproject.Data.AmbientItem
                    // Both conditions are needed: a premium user sees an isLocked item as open.
                    val isReallyLocked = !premium && item.isLocked
                    val context = r.itemView
                    val button = r.actionButton

                    if (isReallyLocked) {
                        ImageLoaders.loadStateImage(
                            r.icon,
                            item.soundId,
                            resourceManager,
                            false,
                            item.imageUrl
                        )
                        button.setImageResource(R.drawable.ic_lock)
                        // A locked row routes both the button and the whole row to
                        // PlayPageClickListener, with codes 0 and 1.
                        button.setOnClickListener(PlayPageClickListener(this, 0))
                        (context as? android.view.View)?.setOnClickListener(PlayPageClickListener(this, 1))
                    } else {
                        ImageLoaders.loadStateImage(
                            r.icon,
                            item.soundId,
                            resourceManager,
                            true,
                            item.selectedImageUrl
                        )
                        button.setImageResource(R.drawable.ic_check_entities_)
                        button.setOnClickListener(VolumeButtonClickListener(this, r, 0))
                        // Clears the row click listener set while the row was locked, so an
                        // unlocked row no longer sends row taps to PlayPageClickListener.
                        context.setOnClickListener(null)
                    }
                } else {
                    onBindViewHolder(r, position)
                }
            }

            else -> {
                val holder = holder as MixViewHolder

                // Branch order matters: a payload list holding both "play_color" and
                // "premium_status" only recolors the title.
                when {
                    payloads.contains("play_color") -> {
                        updateTitleColor(position, holder)
                    }
                    payloads.contains("premium_status") -> {
                        updateBlurOverlay(position, holder)
                    }
                    else -> {
                        onBindViewHolder(holder, position)
                    }
                }
            }
        }
    }

    public override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        when (mode) {
            0 -> {

            }
            // Casting here fails as soon as a mode 1 adapter is attached if blurHelper is not a
            // BlurHelper, before any row is bound.
            1 -> {
                // Requires the blur helper to be present
                blurHelper as BlurHelper
            }
        }
    }

    /**
     * Performs the full bind. Mode 0 fills a sound row from an AmbientItem and sets its button and
     * row listeners by lock state. Mode 1 resets the recycled card, writes the title and subtitle,
     * applies the lock overlay and loads the icons under one shimmer overlay.
     */
    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {

            0 -> {
                val viewHolder = holder as SoundRowViewHolder
                val item = items!![position] as com.project.rbxproject.Data.AmbientItem
                viewHolder.title.text = item.getmTextTitle()
                viewHolder.seekBar.progress = item.progress
                // The label is derived from the same progress value as the seek bar, so both start
                // out showing the same level.
                viewHolder.volumeLabel.text = NumberFormatter.formatVolume(item.progress)

                // Premium state and resources are read through the adapter the holder was created
                // with in onCreateViewHolder.
                val adapterRef = viewHolder.adapter
                val isReallyLocked = !adapterRef.premium && item.isLocked
                val button = viewHolder.actionButton


                // Premium rows always load the selected image and use listener code 2, whatever
                // item.isLocked says.
                if (adapterRef.premium) {
                    ImageLoaders.loadStateImage(
                        viewHolder.icon,
                        item.soundId,
                        adapterRef.resourceManager,
                        true,
                        item.selectedImageUrl
                    )
                    button.setOnClickListener(VolumeButtonClickListener(adapterRef, viewHolder, 2))
                } else {
                    if (isReallyLocked) {
                        ImageLoaders.loadStateImage(
                            viewHolder.icon,
                            item.soundId,
                            adapterRef.resourceManager,
                            false,
                            item.imageUrl
                        )
                        button.setImageResource(R.drawable.ic_lock)
                        // The full bind uses codes 2 and 3 for a locked row, while the
                        // "premium_status" payload path uses 0 and 1.
                        button.setOnClickListener(PlayPageClickListener(adapterRef, 2))
                        viewHolder.itemView?.setOnClickListener(PlayPageClickListener(adapterRef, 3))
                    } else {
                        ImageLoaders.loadStateImage(
                            viewHolder.icon,
                            item.soundId,
                            adapterRef.resourceManager,
                            true,
                            item.selectedImageUrl
                        )
                        // An unlocked row of a free user uses code 1; the premium branch above
                        // uses 2.
                        button.setOnClickListener(VolumeButtonClickListener(adapterRef, viewHolder, 1))
                    }
                }
            }

            // --- MODE 1: MIX ---
            else -> {
                // Holders are recycled, so a card that was locked before may still carry the
                // overlay and the blur; everything is reset before the new item is applied.
                val vh = holder as MixViewHolder
                val b = vh.binding
                val context = owner as android.content.Context

                // Reset the blur state before binding; updateBlurOverlay applies it again below
                b.blurView1.visibility = android.view.View.GONE
                b.imageView5.visibility = android.view.View.GONE

                val containerView: android.view.View = b.mixCardViewRelativelayout
                blurHelper as BlurHelper
                if (Build.VERSION.SDK_INT >= 31) {
                    containerView.setRenderEffect(null)
                } else {
                    containerView.background = null
                }
                b.blurView1.setBlurEnabled(false)
                b.blurView2.setBlurEnabled(false)

                // White is only a default; updateTitleColor at the end of the bind sets the final
                // color.
                val defaultColor = ContextCompat.getColor(context, R.color.white)
                b.beatTime.setTextColor(defaultColor)

                // The trimmed title is also stored as the view tag, so the tag always matches the
                // shown text.
                val item = items?.get(position) as com.project.rbxproject.room.Mixes.MixObject?
                val trimmedTitle = item?.mixTitle?.trim()?.toString()
                b.beatTime.text = trimmedTitle
                b.beatTime.tag = trimmedTitle

                // Subtitle
                val prefix = context.getString(R.string.mix)
                val suffix = context.getString(R.string.beat)
                // Only type 3 replaces the plain prefix with "prefix • suffix • time".
                var subtitleText = prefix

                // Summing the fullTimeSeconds values is preferred when their total is positive;
                // otherwise each session's hours, minutes and seconds are added up. For example,
                // sessions with fullTimeSeconds 0 and 0, and with parts 0h 5m 30s and 1h 0m 0s,
                // give 330 + 3600 = 3930.
                if (item?.nordeZaObject?.type == 3) {
                    val sessionItems = item.nordeZaObject?.sessionItems
                    var totalSeconds = 0
                    var usedPrefill = false

                    if (!sessionItems.isNullOrEmpty()) {
                        val sumFull = sessionItems.sumOf { it.fullTimeSeconds }
                        if (sumFull > 0) {
                            totalSeconds = sumFull
                            usedPrefill = true
                        }
                    }

                    // This runs when the fullTimeSeconds total is 0 or less; an empty or null list
                    // skips both sums and leaves totalSeconds at 0.
                    if (!usedPrefill && !sessionItems.isNullOrEmpty()) {
                        sessionItems.forEach {
                            totalSeconds += (it.totalHours * 3600) + (it.totalMinutes * 60) + it.totalSeconds
                        }
                    }

                    // The result of q0_2.B, given the resources, the total seconds and
                    // DurationFormat.ZERO_MINUTES, is the last subtitle segment.
                    val timeText = com.google.android.gms.internal.play_billing.q0_2.B(
                        context.resources,
                        totalSeconds,
                        DurationFormat.ZERO_MINUTES
                    )
                    // The symbol is padded with one space on each side.
                    val bullet = " ${context.getString(R.string.bullet_symbol)} "
                    subtitleText = "$prefix$bullet$suffix$bullet$timeText"
                }
                b.beatName.text = subtitleText

                // The listener captures the item and its position at bind time.
                val menuListener = BeatMenuClickListener(item, this, position)
                b.imageView4.setOnClickListener(menuListener)

                val optionsView = b.blurView1

                // Runs before the shimmer is attached, because topBlur depends on the blurView1
                // visibility that this call sets.
                this.updateBlurOverlay(position, vh)

                // Setup Shimmer
                val overlay = ShimmerHelper.attachShimmer(
                    picture = b.mixBackgroundImage,
                    layers = listOf(b.circleImageView, b.ambientImageView1, b.ambientImageView2),
                    topBlur = if (optionsView.visibility == android.view.View.VISIBLE) optionsView else null
                )

                // Image loading
                fun loadAmbientImage(target: android.widget.ImageView, ambientItem: com.project.rbxproject.Data.AmbientItem) {
                    // Every ambient image is loaded in the selected state from selectedImageUrl
                    // and is tied to this row's shimmer overlay.
                    ImageLoaders.loadStateImage(
                        target,
                        ambientItem.soundId,
                        resourceManager,
                        true,
                        ambientItem.selectedImageUrl,
                        shimmerOverlay = overlay
                    )
                }

                // The circle icon follows the beat type: type 1 builds a key from the beat's
                // contentId and title, type 2 loads a fixed drawable at 100 by 100 through the
                // overlay's listener, and type 3 uses the first session item.
                if (item != null) {
                    val icon = b.circleImageView
                    val type = item.nordeZaObject?.type

                    // A null type (no nordeZaObject) lands in the else branch and hides the
                    // circle icon.
                    when (type) {
                        1 -> {
                            val nordeZa = item.nordeZaObject
                            // The key comes from C1_2.a called with the beat's contentId and
                            // title.
                            val key = com.google.android.gms.internal.measurement.C1_2.a(
                                nordeZa?.contentId,
                                nordeZa?.title
                            )
                            ImageLoaders.loadImage(icon, key, resourceManager, false, overlay)
                            icon.visibility = android.view.View.VISIBLE
                        }
                        2 -> {
                            val request = Glide.with(icon)
                                .load(2131230976)
                                .override(100, 100)
                                .centerCrop()
                            // The request goes through the overlay's listener so that this image
                            // takes part in the row's shimmer like the other loads.
                            overlay.loadWithListener(request, icon).into(icon)
                            icon.visibility = android.view.View.VISIBLE
                        }
                        3 -> {
                            val session = item.nordeZaObject?.sessionItems?.firstOrNull()
                            // With no session item, the icon's visibility is left as it was.
                            if (session != null) {
                                val key = com.google.android.gms.internal.measurement.C1_2.a(
                                    session.contentId,
                                    session.title
                                )
                                ImageLoaders.loadImage(icon, key, resourceManager, false, overlay)
                                icon.visibility = android.view.View.VISIBLE
                            }
                        }
                        else -> {
                            icon.visibility = android.view.View.GONE
                        }
                    }
                }

                // Ambient Logic
                val noBeat = item?.nordeZaObject == null
                val ambientItems = item?.ambientItems

                if (ambientItems != null) {
                    val collator = com.bumptech.glide.d_2.getCollator()
                    // Sorting gives a stable order, so the same mix always shows the same ambient
                    // images in the same slots.
                    val sortedAmbient = ambientItems.sortedWith(TitleComparator(collator, 6))

                    when {
                        // More than two ambient items with no beat: the first three after sorting
                        // fill all three slots, and any others are not shown.
                        noBeat && sortedAmbient.size > 2 -> {
                            loadAmbientImage(b.circleImageView, sortedAmbient[0])
                            loadAmbientImage(b.ambientImageView1, sortedAmbient[1])
                            loadAmbientImage(b.ambientImageView2, sortedAmbient[2])
                            b.circleImageView.visibility = android.view.View.VISIBLE
                            b.ambientImageView1.visibility = android.view.View.VISIBLE
                            b.ambientImageView2.visibility = android.view.View.VISIBLE
                        }
                        // One or two ambient items: unused slots become INVISIBLE rather than
                        // GONE, so the card layout keeps its spacing.
                        noBeat && sortedAmbient.size in 1..2 -> {
                            loadAmbientImage(b.circleImageView, sortedAmbient[0])
                            b.circleImageView.visibility = android.view.View.VISIBLE
                            if (sortedAmbient.size == 2) {
                                loadAmbientImage(b.ambientImageView1, sortedAmbient[1])
                                b.ambientImageView1.visibility = android.view.View.VISIBLE
                                b.ambientImageView2.visibility = android.view.View.INVISIBLE
                            } else {
                                b.ambientImageView1.visibility = android.view.View.INVISIBLE
                                b.ambientImageView2.visibility = android.view.View.INVISIBLE
                            }
                        }
                        // With a beat, only the first two sorted ambient items are shown, e.g. a
                        // beat with four ambient items shows items 0 and 1.
                        !noBeat && sortedAmbient.size > 1 -> {
                            loadAmbientImage(b.ambientImageView1, sortedAmbient[0])
                            loadAmbientImage(b.ambientImageView2, sortedAmbient[1])
                            b.ambientImageView1.visibility = android.view.View.VISIBLE
                            b.ambientImageView2.visibility = android.view.View.VISIBLE
                        }
                        !noBeat && sortedAmbient.size == 1 -> {
                            loadAmbientImage(b.ambientImageView1, sortedAmbient[0])
                            b.ambientImageView1.visibility = android.view.View.VISIBLE
                            b.ambientImageView2.visibility = android.view.View.INVISIBLE
                        }
                        else -> {
                            b.ambientImageView1.visibility = android.view.View.INVISIBLE
                            b.ambientImageView2.visibility = android.view.View.INVISIBLE
                        }
                    }
                }

                // Called after every image load for this row has been started.
                overlay.finishLoading()
                // Applied last, so a selected or locked title replaces the white default set
                // above.
                this.updateTitleColor(position, vh)
            }
        }
    }

    /**
     * Mode 0 inflates item_play_page_ambient into a SoundRowViewHolder bound to this adapter. Mode
     * 1 inflates item_mix and looks up every required child by id before building the binding.
     * Both inflate with attachToRoot false, because RecyclerView adds the row view itself.
     */
    public override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                val view = android.view.LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_play_page_ambient, parent, false)
                SoundRowViewHolder(this, view)
            }

            else -> {
                // "item_mix" layout
                val inflater = android.view.LayoutInflater.from(parent.context)
                val itemView = inflater.inflate(R.layout.item_mix, parent, false)

                // Each lookup throws a NullPointerException naming the missing id's resource, so a
                // layout without one of these views fails at holder creation rather than during
                // binding.
                val ambientImageView1 = ViewBindings.findChildViewById<ImageView>(itemView, R.id.ambientImageView1)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.ambientImageView1)}"
                    )
                val ambientImageView2 = ViewBindings.findChildViewById<ImageView>(itemView, R.id.ambientImageView2)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.ambientImageView2)}"
                    )
                val blurView1 = ViewBindings.findChildViewById<BlurView>(itemView, R.id.blurView1)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.blurView1)}"
                    )
                val circleImageView = ViewBindings.findChildViewById<ShapeableImageView>(itemView, R.id.circleImageView)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.circleImageView)}"
                    )
                val imageView4 = ViewBindings.findChildViewById<ImageView>(itemView, R.id.imageView4)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.imageView4)}"
                    )
                val imageView5 = ViewBindings.findChildViewById<ImageView>(itemView, R.id.imageView5)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.imageView5)}"
                    )
                val blurView2 = ViewBindings.findChildViewById<BlurView>(itemView, R.id.blurView2)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.blurView2)}"
                    )
                val mixBackgroundImage = ViewBindings.findChildViewById<ImageView>(itemView, R.id.mixBackgroundImage)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.mixBackgroundImage)}"
                    )
                val mixCardView = ViewBindings.findChildViewById<MaterialCardView>(itemView, R.id.mixCardView)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.mixCardView)}"
                    )
                val mixCardViewRelativelayout =
                    ViewBindings.findChildViewById<RelativeLayout>(itemView, R.id.mixCardViewRelativelayout)
                        ?: throw NullPointerException(
                            "Missing required view with ID: ${itemView.resources.getResourceName(R.id.mixCardViewRelativelayout)}"
                        )
                val beatName = ViewBindings.findChildViewById<TextView>(itemView, R.id.beatName)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.beatName)}"
                    )
                val beatTime = ViewBindings.findChildViewById<TextView>(itemView, R.id.beatTime)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${itemView.resources.getResourceName(R.id.beatTime)}"
                    )

                // Arguments must follow the ItemMixBinding constructor order; the root of item_mix
                // must be a ConstraintLayout or this cast throws.
                val binding = ItemMixBinding(
                    itemView as ConstraintLayout,
                    ambientImageView1,
                    ambientImageView2,
                    blurView1,
                    circleImageView,
                    imageView4,
                    imageView5,
                    blurView2,
                    mixBackgroundImage,
                    mixCardView,
                    mixCardViewRelativelayout,
                    beatName,
                    beatTime
                )

                // callbacks is cast to FragmentRef?; with the second constructor it stays null
                // unless set afterwards.
                MixViewHolder(binding, callbacks as FragmentRef?)
            }
        }
    }

}
