/*
 * Binds view-binding objects for grid tiles and horizontal rows of NordezaDataObject items and for
 * profile mix cards of MixWithComponents, loading their images and setting blur, badges and title
 * colour. Every bind reads the mutable selection state (selectedPair, activeNordezaId,
 * activeMixId), so callers set that state first and then rebind, or call the update*Title methods
 * to refresh only the highlight. Items that are locked for a user without pro access get a lock
 * blur and return early, which skips the frequency text and the highlight. Each mix-card bind
 * creates one ShimmerOverlay, stores it in the image views' tags and passes it to every image
 * load, then calls finishLoading. Pro access is read by casting subscriptionInterface to
 * SubscriptionRepository, so the instance must be that subtype or the cast throws.
 */
package app.nordeza.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.d_2
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import androidx.core.content.ContextCompat as ColorResolver
import app.audio3.AmbientSoundsManager
import app.sound.model.BeatSource
import app.sound.model.MixWithComponents
import app.ui.binding.CardBlurBinding
import app.ui.binding.HorizontalNordezaItemBinding
import app.ui.binding.ProfileCardBinding
import app.core.ImageLoaders
import app.popularity.SoundLibrary
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepository2
import app.ui.util.CommonUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.images.resolveUrl
import timber.log.Timber
import app.blur.BlurView
import app.blur.RenderScriptBlur
import app.nordeza.ui.TileLayout.withShapeTransition
import java.io.File

/**
 * Binds nordeza tiles, nordeza rows and mix cards, and highlights the currently selected one.
 * Selection is matched by title plus BeatSource, and locked items are drawn behind a blur when the
 * user has no pro access.
 */
class NordezaCardBinder(
    val resourceManager: SoundLibrary,
    val subscriptionInterface: SubscriptionRepository2,
    val mixCardDownloadButton: MixCardBinderRegistry
) {
    /** Card colours of the solfeggio pure tones, read on first use. */
    val toneColors: ToneColors by lazy { ToneColors(resourceManager.context) }

    /**
     * Title plus source of the current selection. When it is null, every highlight check in this
     * class, including isActiveNordeza and isActiveMix, yields false.
     */
    var selectedPair: Pair<String, BeatSource>? = null

    /**
     * Only counts while selectedPair's source is REMOTE_MIX or CUSTOM_MIX; see isActiveNordeza.
     */
    var activeNordezaId: String? = null
    /**
     * Read only by isActiveMix, and only while the selected source is REMOTE_MIX.
     */
    var activeMixId: String? = null

    /**
     * Category names that switch a nordeza's subtitle and frequency text to the solfeggio forms.
     * Membership is tested with contains, so the order of the list does not affect binding.
     */
    val solfeggioOrder = listOf<String>(
        "963", "852", "741", "639", "528", "417", "396", "285", "174"
    )

    /**
     * Selected titles get foregroundColor and all others accentColor. Locked titles are coloured
     * placeholderColor by the callers instead of going through here.
     */
    fun setTitleHighlight(titleView: TextView, isSelected: Boolean) {
        titleView.setTextColor(
            if (isSelected) resourceManager.foregroundColor
            else resourceManager.accentColor
        )
    }

    /**
     * Loads an ambient sound image by soundId and selectedImageUrl and registers the load with the
     * shimmer. The call is identical to loadCircleAmbientImage; this one is used for server mixes.
     */
    fun loadAmbientImage(
        shimmer: ShimmerOverlay,
        imageView: ImageView,
        item: AmbientItem
    ) {
        val imageUrl = item.selectedImageUrl
        ImageLoaders.loadStateImage(imageView, item.soundId, resourceManager, true, imageUrl, listener = null, shimmerOverlay = shimmer)
    }

    /**
     * Same call as loadAmbientImage; used for the ambient views of user mixes.
     */
    fun loadCircleAmbientImage(
        shimmer: ShimmerOverlay,
        circleImageView: ImageView, item: AmbientItem
    ) {
        val imageUrl = item.selectedImageUrl

        ImageLoaders.loadStateImage(circleImageView, item.soundId, resourceManager, true, imageUrl, listener = null, shimmerOverlay = shimmer)
    }

    /**
     * Attaches a blur over rootView and clips it to the view's background outline, so the blur
     * follows the card's rounded shape. It runs on every bind, so setupWith is repeated on
     * recycled views.
     */
    fun setupBlurView(
        rootView: ViewGroup, blurView: BlurView, radius: Float
    ) {
        blurView.setupWith(rootView, RenderScriptBlur(rootView.context))
        blurView.setBlurRadius(radius)
        blurView.setBlurAutoUpdate(false)
        blurView.setBlurEnabled(true)
        blurView.visibility = View.VISIBLE
        blurView.outlineProvider = ViewOutlineProvider.BACKGROUND
        blurView.clipToOutline = true
    }

    fun bindMixCard(
        binding: ProfileCardBinding,
        mixWithComponents: MixWithComponents
    ) {
        val mixTitle = mixWithComponents.title
        binding.remoteMixTitle.tag = mixTitle

        // A null beat marks a user-made mix. This choice drives the ambient image layout, the
        // bottom blur colour and the placeholder drawable.
        val isUserMix = mixWithComponents.beat == null

        // ── Image ─────────────────────────────────────────────────────────────
        val displayImage = resolveImageSource(mixWithComponents)
        val titleView = binding.remoteMixTitle
        titleView.text = mixTitle

        val card = binding.root

        binding.subtitleView.text = card.context.getString(R.string.profile_subtitle)
        binding.titleView.visibility = if (mixWithComponents.isNew) View.VISIBLE else View.GONE

        // Read once per bind. A later change of subscription only shows up after the card is
        // rebound.
        val hasProAccess = (subscriptionInterface as SubscriptionRepository).hasProAccess()
        val isLockedAndNotPro = mixWithComponents.isLocked && !hasProAccess
        val blurTopView = binding.blurViewLockIcon

        val showBlur: Boolean
        if (isLockedAndNotPro) {
            // The download-state holder is cleared so that a recycled card does not keep applying
            // a previous mix's download state. Its pending fades on the spinner and lock icon are
            // cancelled before the spinner is hidden.
            mixCardDownloadButton.bindCard(binding).let { state ->
                state.mixState = null
                state.currentState = null
                ViewFadeAnimations.cancelFade(state.card.mixDownloadSpinner)
                ViewFadeAnimations.cancelFade(state.card.blurViewLockIcon)
            }
            binding.mixDownloadSpinner.visibility = View.GONE
            binding.badgeImage.setImageResource(R.drawable.ic_profile)
            setupBlurView(card, blurTopView, 10f)
            showBlur = true
        } else {
            // Full access — bind download state
            mixCardDownloadButton.bindCard(binding).apply {
                // This must be read before mixState is overwritten on the next line. It tells
                // applyState whether this holder was already showing the same mix, for example
                // when a card is rebound only because the selection changed.
                val alreadyBound = mixState?.id == mixWithComponents.id
                mixState = mixWithComponents
                applyState(true, alreadyBound)
            }
            showBlur = false
        }

        // Only a REMOTE_MIX selection with an equal title highlights a mix card. A beat that has
        // the same title does not.
        val isSelected = selectedPair?.let {
            it.first == mixTitle && it.second == BeatSource.REMOTE_MIX
        } ?: false
        setTitleHighlight(titleView, isSelected)

        val blurBottomView = binding.mainImageBlurView
        // The bottom blur is always set up. Its overlay is transparent for user mixes and dark
        // blue for server mixes, and the shimmer receives the same colour as topBlurColor.
        setupBlurView(card, blurBottomView, 20f)
        val blurOverlayColor = if (isUserMix) android.graphics.Color.TRANSPARENT else ColorResolver.getColor(card.context, R.color.solfeggio_dark_blue)
        blurBottomView.setOverlayColor(blurOverlayColor)

        val mainImageView = binding.mainImageView
        val circleImageView = binding.circleImageView
        val ambientImageView1 = binding.ambientImageView1
        val ambientImageView2 = binding.ambientImageView2
        val allImageViews = listOf(circleImageView, ambientImageView1, ambientImageView2)
        // The lock blur is handed to the shimmer only for locked cards; otherwise the shimmer gets
        // null.
        val shimmerBlurView: BlurView? = if (showBlur) (isLockedAndNotPro).let { blurTopView } else null
        // Recycled views still carry the previous bind's shimmer in their tag. It is marked
        // cancelled and released so that its pending loads no longer drive this card.
        val existingShimmer = mainImageView.getTag(R.id.shimmer_overlay_tag) as? ShimmerOverlay
        if (existingShimmer != null) {
            // Stop the shimmer left over from a previous bind of this view
            existingShimmer.cancelled = true
            existingShimmer.released = true
            existingShimmer.cancelFade()
        }
        val shimmer = ShimmerOverlay(
            target = mainImageView,
            overlayViews = allImageViews,
            topBlur = blurBottomView,
            topBlurColor = blurOverlayColor,
            bottomBlur = shimmerBlurView,
            withSkeleton = true
        )
        // The tag is set on the main view and all three overlay views, so the next bind finds the
        // shimmer from mainImageView.
        mainImageView.setTag(R.id.shimmer_overlay_tag, shimmer)
        for (iv in allImageViews) iv.setTag(R.id.shimmer_overlay_tag, shimmer)
        shimmer.showShimmer()

        // User mixes show up to three ambient sounds: the first in the circle,
        // the next two in the ambient image views.

        val ambientSounds = mixWithComponents.ambientSounds

        if (isUserMix) {
            // The circle is hidden first and only shown again when there is at least one ambient
            // sound.
            circleImageView.visibility = View.GONE

            // Sorting with TitleComparator gives a stable order, so the same mix shows the same
            // sounds in the same slots on every bind.
            val sorted = ambientSounds.sortedWith(d_2.getCollator().let {
                TitleComparator(
                    it,
                    2
                )
            })
            val n = sorted.size

            // With four sounds, the first three sorted sounds fill the circle, ambient1 and
            // ambient2, and the fourth is not shown. With two sounds, ambient2 becomes INVISIBLE,
            // which keeps its layout space, whereas with none the circle is GONE.
            if (n >= 3) {
                val circle1 = sorted[0].ambientItem
                loadCircleAmbientImage(shimmer, circleImageView, circle1)
                loadCircleAmbientImage(shimmer, ambientImageView1, sorted[1].ambientItem)
                loadCircleAmbientImage(shimmer, ambientImageView2, sorted[2].ambientItem)
                circleImageView.visibility = View.VISIBLE
                ambientImageView1.visibility = View.VISIBLE
                ambientImageView2.visibility = View.VISIBLE
            } else if (n == 2) {
                val circle1 = sorted[0].ambientItem
                loadCircleAmbientImage(shimmer, circleImageView, circle1)
                loadCircleAmbientImage(shimmer, ambientImageView1, sorted[1].ambientItem)
                circleImageView.visibility = View.VISIBLE
                ambientImageView1.visibility = View.VISIBLE
                ambientImageView2.visibility = View.INVISIBLE
            } else if (n == 1) {
                // If only one, show it as a single circle
                val circle1 = sorted[0].ambientItem
                loadCircleAmbientImage(shimmer, circleImageView, circle1)
                circleImageView.visibility = View.VISIBLE
                ambientImageView1.visibility = View.INVISIBLE
                ambientImageView2.visibility = View.INVISIBLE
            } else {
                // If no images, hide all
                circleImageView.visibility = View.GONE
                ambientImageView1.visibility = View.INVISIBLE
                ambientImageView2.visibility = View.INVISIBLE
            }
        } else {
            // Server mixes: circle stays visible, ambient sounds fill the two ambient image views
            circleImageView.visibility = View.VISIBLE
            val sortedSounds = ambientSounds.sortedWith(d_2.getCollator().let {
                TitleComparator(it, 1)
            })
            when {
                sortedSounds.size > 1 -> {
                    loadAmbientImage(shimmer, ambientImageView1, sortedSounds[0].ambientItem)
                    loadAmbientImage(shimmer, ambientImageView2, sortedSounds[1].ambientItem)
                    ambientImageView1.visibility = View.VISIBLE
                    ambientImageView2.visibility = View.VISIBLE
                }

                sortedSounds.size == 1 -> {
                    loadAmbientImage(shimmer, ambientImageView1, sortedSounds[0].ambientItem)
                    ambientImageView1.visibility = View.VISIBLE
                    ambientImageView2.visibility = View.INVISIBLE
                }

                else -> {
                    ambientImageView1.visibility = View.INVISIBLE
                    ambientImageView2.visibility = View.INVISIBLE
                }
            }
        }

        // The card's layout height is used as both the width and the height of the Glide override,
        // which gives a square decode.
        val fullHeight = binding.cardView.layoutParams.height

        // Main image
        loadImage(
            card.context, displayImage, mixWithComponents, mainImageView,
            isImageResource = true, shimmer = shimmer, targetHeight = fullHeight
        )

        // Circle image for server mixes
        if (!isUserMix) loadImage(
            card.context, displayImage, mixWithComponents, circleImageView,
            isImageResource = false, shimmer = shimmer, targetHeight = fullHeight
        )

        // Called only after every load above has been registered with the shimmer.
        shimmer.finishLoading()
    }

    fun bindNordezaCard(
        binding: CardBlurBinding,
        item: NordezaDataObject
    ) {
        val category = item.categoryName
        val isSolfeggio = solfeggioOrder.contains(category)
        // A solfeggio category counts as a beat when the beat frequency is below 0.01 and the
        // carrier is above 1. For example, beat 0 with carrier 300 shows the carrier label and the
        // carrier frequency, while beat 4 with carrier 200 shows the monaural label and 4.
        val isSolfeggioBeat = isSolfeggio && item.beatFrequency < 0.01f && item.carrierFrequency > 1f

        binding.nordezaTitle.text = item.title

        val card = binding.card
        val subtitle = when {
            isSolfeggioBeat -> card.context.getString(R.string.carrier_frequency_label)
            isSolfeggio -> card.context.getString(R.string.frequency_monaural_label)
            else -> card.context.getString(R.string.nordeza_tile_subtitle)
        }
        binding.detailText.text = subtitle

        binding.footerText.visibility = if (item.isNew) View.VISIBLE else View.GONE

        item.categoryName
        item.id
        item.title

        val textView = binding.nordezaTitle
        val secondaryTextView = binding.detailText
        val imageView = binding.imageView

        // The image is loaded before the lock check, so locked tiles still show their picture
        // under the lock blur.
        loadTileImage(imageView, item.id, item.imageUrl)

        val itemIsLocked = item.isLocked
        val isLockedAndNotPro = itemIsLocked && !(subscriptionInterface as SubscriptionRepository).hasProAccess()

        textView.tag = item.title

        val overlayView = binding.overlayView
        val blurLeft = binding.lockIconBlurView
        val blurRight = binding.parentCardView
        val blurFooter = binding.nordezaHzBlurView
        // In the locked path the footer blur is turned off, the lock blur is placed over the
        // parent card and both texts are greyed. The early return skips the frequency text and the
        // highlight.
        if (isLockedAndNotPro) {
            blurFooter.setBlurEnabled(false)
            blurFooter.visibility = View.GONE

            setupBlurView(blurRight, blurLeft, 10f)

            overlayView.visibility = View.GONE

            textView.setTextColor(resourceManager.placeholderColor)
            secondaryTextView.setTextColor(resourceManager.placeholderColor)

            return
        }

        overlayView.visibility = View.GONE

        val blurringText = binding.actionText
        val freqContext = card.context
        // Solfeggio beats show the carrier frequency; every other tile shows the beat frequency.
        blurringText.text =
            with(CommonUtils) { if (isSolfeggioBeat) freqContext.formatBandFrequency(
                item.carrierFrequency
            ) else freqContext.formatBandFrequency(item.beatFrequency) }
        // Unlocked tiles hide the lock blur and put a 22f blur behind the footer instead.
        blurLeft.setBlurEnabled(false)
        blurLeft.visibility = View.GONE

        setupBlurView(blurRight, blurFooter, 22f)

        val isActive = isActiveNordeza(item)

        // A nordeza that belongs to the active mix is highlighted even when the selected title
        // is the mix's, not its own.
        val isSelected = if (isActive) true else {
            selectedPair?.let {
                it.first == item.title && it.second == BeatSource.BEAT
            } ?: false
        }

        setTitleHighlight(textView, isSelected)
    }

    /**
     * isActiveNordeza depends on both selectedPair and activeNordezaId, so callers must update
     * both together.
     */
    fun isActiveNordeza(item: NordezaDataObject): Boolean {
        // True only while a remote or custom mix is selected and its nordeza id matches this
        // item. A directly selected beat never counts here.
        return (selectedPair?.second == BeatSource.REMOTE_MIX || selectedPair?.second == BeatSource.CUSTOM_MIX) &&
               activeNordezaId != null && activeNordezaId == item.id
    }

    /**
     * A CUSTOM_MIX selection never makes a mix active here, unlike isActiveNordeza.
     */
    fun isActiveMix(mix: MixWithComponents): Boolean {
        val isRemoteGroup = selectedPair?.second == BeatSource.REMOTE_MIX
        val activeId = activeMixId
        return isRemoteGroup && activeId != null && activeId == mix.id
    }

    /**
     * A non-blank imageId takes precedence. Otherwise the URL is looked up from itemId through
     * resourceManager. Either value goes through resolveUrl.
     */
    fun loadTileImage(imageView: ImageView, itemId: String?, imageId: String?) {
        val resolvedImageUrl =
            if (imageId != null && imageId.isNotBlank()) {
                resolveUrl(imageId)
            } else {
                itemId?.let { resourceManager.getNordezaImageUrl(it) }?.let { resolveUrl(it) }
            }

        // Clearing the view stops an older request for a recycled view from finishing later and
        // replacing the placeholder.
        if (resolvedImageUrl == null) {
            // Cancel any pending Glide request for this view
            Glide.with(imageView).clear(imageView)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageResource(R.drawable.bg_placeholder_sound)
            return
        }

        // Failed loads fall back to the same placeholder drawable that is used when no URL exists.
        Glide.with(imageView)
            .load(resolvedImageUrl)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .error(R.drawable.bg_placeholder_sound)
            .withShapeTransition(TileShape.TILE, true)
            .into(imageView)
    }

    /**
     * The branch depends on the runtime type of imageSource as returned by resolveImageSource: a
     * String is loaded as a URL and an Int as a drawable resource. Any other type falls back to
     * the placeholder.
     */
    fun loadImage(
        context: Context,
        imageSource: Any,
        mix: MixWithComponents,
        view: ImageView,
        isImageResource: Boolean,
        shimmer: ShimmerOverlay,
        targetHeight: Int
    ) {
        // The placeholder follows the mix kind: the sound placeholder for server mixes and the
        // music note for user mixes.
        val placeholderRes = if (mix.beat != null) {
            R.drawable.bg_placeholder_sound
        } else {
            R.drawable.ic_music_note
        }

        imageSource.toString()

        if (imageSource is String) {
            val glideRequest = Glide.with(context)
                .load(imageSource)
                .error(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(targetHeight, targetHeight)
                .centerCrop()

            // A non-null request from loadWithListener is required here, whereas the circle branch
            // below falls back to the plain request.
            shimmer.loadWithListener(glideRequest, view)!!.into(view)
        } else if (imageSource is Int) {
            // Main-image drawables bypass Glide. The view is cleared first so that a pending URL
            // load cannot overwrite the resource afterwards.
            if (isImageResource) {
                Glide.with(view).clear(view)
                view.setImageResource(imageSource)
                view.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                // Circle images load the drawable through Glide with circleCrop, so they get the
                // same round shape as URL images.
                val circleRequest = Glide.with(context)
                    .load(imageSource)
                    .circleCrop()
                shimmer.loadWithListener(circleRequest, view)
                    ?.into(view) ?: circleRequest.into(view)
            }
        } else {
            // Cancel any pending Glide request for this view
            Glide.with(view).clear(view)
            view.setImageResource(placeholderRes)
            // The main image is cropped to fill, and the circle keeps the whole placeholder
            // visible with CENTER_INSIDE.
            view.scaleType = if (isImageResource)
                ImageView.ScaleType.CENTER_CROP
            else
                ImageView.ScaleType.CENTER_INSIDE
        }
    }

    /**
     * The order of precedence is the mix's own imageUrl, then the beat's imageUrl, then the
     * backend URL for the beat's id, then the sound placeholder. A user mix with no imageUrl
     * returns ic_music_note.
     */
    fun resolveImageSource(mix: MixWithComponents): Any {
        val mixImageUrl = mix.imageUrl
        if (!mixImageUrl.isNullOrBlank()) {
            return if (mixImageUrl.isNotEmpty() && (mixImageUrl.startsWith("http://") || mixImageUrl.startsWith("https://")) && mixImageUrl.contains(".")) {
                mixImageUrl // fully qualified network URL
            } else {
                resolveUrl(mixImageUrl)
            }
        }

        val beat = mix.beat
        return if (beat != null) {
            val beatImageUrl = beat.imageUrl
            if (!beatImageUrl.isNullOrBlank()) {
                resolveUrl(beatImageUrl)
            } else {
                val backendImage = resourceManager.getNordezaImageUrl(beat.id)
                if (backendImage != null) resolveUrl(backendImage)
                else R.drawable.bg_placeholder_sound
            }
        } else {
            R.drawable.ic_music_note
        }
    }

    /**
     * Refreshes only the title colour of a row. For locked items it returns without touching the
     * colour, so the colour set by the last full bind stays.
     */
    fun updateNordezaTitle(
        binding: HorizontalNordezaItemBinding,
        item: NordezaDataObject
    ) {
        val isLockedForUser = item.isLocked && !(subscriptionInterface as SubscriptionRepository).hasProAccess()
        if (isLockedForUser) {
            return
        }

        val isSelected = if (isActiveNordeza(item)) true else {
            selectedPair?.let {
                it.first == item.title && it.second == BeatSource.BEAT
            } ?: false
        }

        setTitleHighlight(binding.nordezaTitle, isSelected)
    }

    /**
     * Uses the same highlight rule as bindMixCard but skips the lock check and all image work.
     */
    fun updateRemoteMixTitle(
        binding: ProfileCardBinding,
        mixWithComponents: MixWithComponents
    ) {
        val isSelected = selectedPair?.let {
            it.first == mixWithComponents.title && it.second == BeatSource.REMOTE_MIX
        } ?: false
        val titleView = binding.remoteMixTitle
        setTitleHighlight(titleView, isSelected)
    }


    /**
     * Locked items always get placeholderColor. Otherwise the same rule as in bindNordezaCard
     * applies: the item is highlighted when it is the active nordeza or when it is selected
     * directly as a BEAT.
     */
    fun bindLockedNordezaTitle(binding: CardBlurBinding, item: NordezaDataObject) {
        val isLockedForUser = item.isLocked && !(subscriptionInterface as SubscriptionRepository).hasProAccess()
        if (isLockedForUser) {
            binding.nordezaTitle.setTextColor(resourceManager.placeholderColor)
            return
        }
        val isActiveNordeza = isActiveNordeza(item)
        val isSelected = if (isActiveNordeza) true else {
            selectedPair?.let {
                it.first == item.title && it.second == BeatSource.BEAT
            } ?: false
        }
        setTitleHighlight(binding.nordezaTitle, isSelected)
    }

    fun bindNordezaRow(
        binding: HorizontalNordezaItemBinding,
        item: NordezaDataObject
    ) {
        // All four views are forced visible at the start of every bind, so a recycled row does not
        // keep a visibility set earlier.
        binding.imageView.visibility = View.VISIBLE
        binding.durationText.visibility = View.VISIBLE
        binding.nordezaTitle.visibility = View.VISIBLE
        binding.captionText.visibility = View.VISIBLE

        val category = item.categoryName
        val isSolfeggio = solfeggioOrder.contains(category)
        val isSolfeggioBeat = isSolfeggio && item.beatFrequency < 0.01f && item.carrierFrequency > 1f


        binding.nordezaTitle.text = item.title

        val card = binding.root
        val subtitle = when {
            isSolfeggioBeat -> card.context.getString(R.string.carrier_frequency_label)
            isSolfeggio -> card.context.getString(R.string.frequency_monaural_label)
            else -> card.context.getString(R.string.nordeza_tile_subtitle)
        }
        binding.captionText.text = subtitle

        binding.newBadge.visibility = if (item.isNew) View.VISIBLE else View.GONE

        val titleText = binding.nordezaTitle
        titleText.tag = item.title


        val imageView = binding.imageView

        loadTileImage(imageView, item.id, item.imageUrl)

        val itemIsLocked = item.isLocked
        val isLockedAndNotPro = itemIsLocked && !(subscriptionInterface as SubscriptionRepository).hasProAccess()

        val blurOverlay = binding.blurViewLockIcon
        val cardView = binding.rootLayout
        val secondaryTextView = binding.blurViewHz

        // Locked rows turn off the Hz blur, place the lock blur over rootLayout and return before
        // the frequency text and highlight are set.
        if (isLockedAndNotPro) {
            secondaryTextView.setBlurEnabled(false)
            secondaryTextView.visibility = View.GONE

            setupBlurView(cardView, blurOverlay, 10f)

            return
        }

        val hzView = binding.durationText
        val hzContext = card.context
        hzView.text =
            with(CommonUtils) { if (isSolfeggioBeat) hzContext.formatBandFrequency(
                item.carrierFrequency
            ) else hzContext.formatBandFrequency(item.beatFrequency) }

        val isActiveNordeza = isActiveNordeza(item)
        // Parsed as isActiveNordeza || (match ?: false), so a null selection counts as not
        // selected.
        val isSelected = isActiveNordeza || selectedPair?.let {
            it.first == item.title && it.second == BeatSource.BEAT
        } ?: false

        // Unlocked rows hide the lock blur and put a 24f blur behind the Hz text.
        blurOverlay.setBlurEnabled(false)
        blurOverlay.visibility = View.GONE

        setupBlurView(cardView, secondaryTextView, 24f)

        // Update title color based on selection
        setTitleHighlight(titleText, isSelected)

        return
    }

    /**
     * A sound counts as present when its id is a key in SOUND_RESOURCE_IDS or when filesDir
     * contains a file named after the id with an .ogg extension. Null ids are skipped, and a mix
     * with no ambient sounds returns false.
     */
    fun hasMissingSounds(mixWithComponents: MixWithComponents): Boolean {
        val filesDir = resourceManager.context.getFilesDir()
        val soundIds = mixWithComponents.ambientSounds.map { it.ambientItem.soundId }
        val isBundled = { soundId: String -> AmbientSoundsManager.SOUND_RESOURCE_IDS.containsKey(soundId) }
        val fileExists = { soundId: String -> File(filesDir, "$soundId.ogg").exists() }
        val missing = soundIds.any { it != null && !isBundled(it) && !fileExists(it) }
        Timber.tag("DOWNLOAD_ICON_DEBUG")
        return missing
    }

    /**
     * For a null item the view is cleared and given the visibility chosen by the caller, GONE or
     * INVISIBLE. Otherwise the image is loaded and the view is shown.
     */
    fun bindAmbientItem(imageView: ImageView, ambientItem: AmbientItem?, goneVisibility: Int, shimmer: ShimmerOverlay) {
        if (ambientItem == null) {
            // Cancel any pending Glide request for this view
            Glide.with(imageView).clear(imageView)
            imageView.visibility = goneVisibility
            return
        }
        ImageLoaders.loadStateImage(imageView, ambientItem.soundId, resourceManager, true, ambientItem.selectedImageUrl, listener = null, shimmerOverlay = shimmer)
        imageView.visibility = View.VISIBLE
    }

    /**
     * The count view is always hidden. The heart is drawn filled only when the item is liked and
     * the count is above 0, so a liked item with count 0 shows the outline heart.
     */
    fun bindLikeCount(heartIcon: ImageView, likeCountView: TextView, isLiked: Boolean, likeCount: Int) {
        likeCountView.visibility = View.GONE
        val filled = isLiked && likeCount > 0
        heartIcon.setImageResource(if (filled) R.drawable.ic_like_fill else R.drawable.ic_like)
        likeCountView.setTextColor(if (filled) resourceManager.foregroundColor else resourceManager.highlightColor)
    }

}
