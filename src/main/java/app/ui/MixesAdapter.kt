/*
 * Displays recent-activity entries in a RecyclerView, picking one of five card layouts per entry
 * and filling each with text, images, blur overlays, lock icons and a click listener. updateData
 * stores the highlight and playback state first and then submits the list. ListAdapter diffs the
 * list and calls onCreateViewHolder, which looks up every required child view by hand, and then
 * onBindViewHolder, which reads that stored state along with lockedMixIds. Each bound holder is
 * also recorded in holdersByPosition, so refreshItemNames can re-apply title highlighting without
 * a full rebind. updateLockedMixes swaps the locked-id set and notifies only the rows whose lock
 * outcome changed.
 */
package app.ui

import android.content.res.Resources
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.nordeza.ui.NordezaCardBinder
import app.nordeza.ui.ShimmerHelper
import app.nordeza.ui.ShimmerOverlay
import app.nordeza.ui.TileLayout.withShapeTransition
import app.nordeza.ui.TileShape
import app.core.DurationFormat
import app.core.ImageLoaders
import app.core.RemoteImageSource
import app.util2.SharedHelpers.Companion.isEntryLocked
import timber.log.Timber
import app.popularity.SoundLibrary
import app.recentactivity.RecentActivityEntry
import app.repository.SubscriptionRepository
import app.ui.binding.DashboardBinding
import app.ui.binding.MultiVariantBinding
import app.ui.binding.PictureGridCardBinding
import app.ui.callbacks.HomeFragmentClickHandler
import app.util.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.SessionPictureGrid
import app.blur.BlurView
import androidx.viewbinding.ViewBindings

/**
 * viewAdapterUtility applies blur views and title highlighting, resourceManager resolves image
 * names for the loaders, and subscriptionRepository is asked for pro access on every bind and lock
 * update, so a change in access shows only on rows that are bound again.
 */
class MixesAdapter(
    private val viewAdapterUtility: NordezaCardBinder,
    private val resourceManager: SoundLibrary,
    private val subscriptionRepository: SubscriptionRepository
) : ListAdapter<RecentActivityEntry, RecyclerView.ViewHolder>(DiffCallback(1) as DiffUtil.ItemCallback<RecentActivityEntry>) {

    /**
     * Public so the owner can install a handler; this class never invokes it itself and only
     * passes itself into each EntryClickListener.
     */
    var callback: HomeFragmentClickHandler? = null

    /**
     * Compared with the entry title in all five bind branches and in refreshItemNames; it can be
     * read from outside but is written only by updateData.
     */
    var highlightedId: String? = null
        private set
    /**
     * Compared with the entry's contentId, and only by the choice and track cards; playing gates
     * it, so a paused entry with a matching id is not highlighted by this rule.
     */
    private var playingId: String? = null
    private var playing = false
    /**
     * Counts submissions so each commit-callback log line can be matched to the updateData call
     * that produced it, even when submissions overlap.
     */
    internal var updateCounter = 0L

    // Maps adapter positions to bound ViewHolders for targeted title-only refreshes.
    val holdersByPosition = LinkedHashMap<Int, RecyclerView.ViewHolder>()

    /**
     * Highlight and playback state are stored before submitList, so any row the diff rebinds
     * already sees the new values; rows the diff treats as unchanged are not rebound, and their
     * highlight changes only through refreshItemNames.
     */
    fun updateData(list: List<RecentActivityEntry>, highlightedId: String?, playingId: String?, isPlaying: Boolean, recyclerView: RecyclerView?) {
        this.highlightedId = highlightedId
        this.playingId = playingId
        this.playing = isPlaying
        // Pre-incremented and copied into a local, so the first call logs 1 and a callback that
        // runs after later submissions still logs its own number.
        val count = ++updateCounter
        // The callback runs once the new list is committed, so the visible range it logs belongs
        // to that list; with a null recyclerView, or a layout manager that is not linear, both
        // ends of the range log as null.
        submitList(list) {
            val lm = recyclerView?.layoutManager as? LinearLayoutManager
            Log.d("RECENT_ACTIVITY", "[$count] submitted ${list.size} items, highlighted=$highlightedId, visible=${lm?.findFirstVisibleItemPosition()}-${lm?.findLastVisibleItemPosition()}")
        }
    }

    /**
     * Re-binds the rows whose locked state differs between the previous and
     * the new set of locked mix ids.
     */
    fun updateLockedMixes(idsOfMixesLockedNow: Set<String>) {
        // Set equality compares contents, so passing an equal set in a different instance does no
        // work.
        if (idsOfMixesLockedNow == lockedMixIds) return
        // The old set is kept so each row can be checked against both the before and after state.
        val prev = lockedMixIds
        lockedMixIds = idsOfMixesLockedNow
        // Pro access is read once and passed to both checks, so only the id set differs between
        // the two results for a row.
        val hasPro = subscriptionRepository.hasProAccess()
        val items = currentList
        // Example: going from {"a"} to {"a","b"} notifies only rows whose isEntryLocked result
        // flips because of "b"; every other row keeps its current view.
        for (i in items.indices) {
            val entry = items[i]
            val wasLocked = isEntryLocked(entry, prev, hasPro)
            val isLocked = isEntryLocked(entry, idsOfMixesLockedNow, hasPro)
            if (wasLocked != isLocked) {
                Timber.tag("RECENT_ACTIVITY")
                // notifyItemChanged leads to onBindViewHolder, and the footer branch there reads
                // lockedMixIds, so the field must already hold the new set before this loop runs.
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Uses only the title and content id each holder saved at bind time, so it needs neither the
     * current list nor valid positions; choice and track cards also honour the playing id, while
     * the other three compare the title alone.
     */
    fun refreshItemNames() {
        for (h in holdersByPosition.values) {
            when (h) {
                is ChoiceViewHolder -> {
                    // Example: with highlightedId "Deep Focus", a card titled "Deep Focus" lights
                    // up whether or not anything plays; otherwise it lights up only if playing is
                    // true and its saved content id equals playingId.
                    val isPlayingNow = h.title == highlightedId || (playing && playingId != null && h.subtitle == playingId)
                    viewAdapterUtility.setTitleHighlight(h.binding.thirdText, isPlayingNow)
                }
                is TrackViewHolder -> {
                    val isPlayingNow = h.title == highlightedId || (playing && playingId != null && h.subtitle == playingId)
                    viewAdapterUtility.setTitleHighlight(h.binding.thirdText, isPlayingNow)
                }
                is SummaryViewHolder -> {
                    val isHighlighted = h.summary == highlightedId
                    viewAdapterUtility.setTitleHighlight(h.binding.second as TextView, isHighlighted)
                }
                is HeaderViewHolder -> {
                    val isHighlighted = h.label == highlightedId
                    viewAdapterUtility.setTitleHighlight(h.binding.caption, isHighlighted)
                }
                is FooterViewHolder -> {
                    val isHighlighted = h.label == highlightedId
                    viewAdapterUtility.setTitleHighlight(h.binding.caption, isHighlighted)
                }
            }
        }
    }

    /**
     * Starts empty and is replaced only in updateLockedMixes; the footer bind reads it to decide
     * remote-mix locking.
     */
    private var lockedMixIds: Set<String> = emptySet()

    /**
     * The isMix flag is checked before contentType, so an entry with isMix true and isRemoteMix
     * false gets type 4 even when its contentType is 2; any contentType other than 1 to 3, such as
     * 0, falls back to the choice layout. These numbers must match the cases in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val mix = getItem(position)
        val hasIdentity = mix.isMix
        val isRemote = mix.isRemoteMix
        return when {
            hasIdentity && isRemote -> 5  // FOOTER
            hasIdentity && !isRemote -> 4 // HEADER
            mix.contentType == 1 -> 1 // CHOICE
            mix.contentType == 2 -> 2 // TRACK
            mix.contentType == 3 -> 3 // SUMMARY
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mix = getItem(position)
        val musicButton = mix.title
        // Keyed by position, so binding another holder at the same position replaces the earlier
        // mapping for that key.
        holdersByPosition[position] = holder

        when (holder) {
            is ChoiceViewHolder -> {
                val beatFrequency = mix.beatFrequency
                val carrierFrequency = mix.carrierFrequency
                // Example: beatFrequency null and carrierFrequency 432 makes this a carrier card;
                // a beat of 0.005 counts as no beat as well.
                val isCarrierFreq = mix.contentType == 1 &&
                    (beatFrequency == null || beatFrequency < 0.01f) &&
                    carrierFrequency != null &&
                    carrierFrequency > 1.0f
                // Example: categoryName "528" with beatFrequency 10 qualifies. Its beat test is
                // the exact opposite of the carrier test, so the two flags are never both true.
                val isSolf = mix.contentType == 1 &&
                    mix.categoryName in SOLFEGGIO_FREQUENCIES
                        && beatFrequency != null && beatFrequency >= 0.01f
                holder.title = musicButton
                holder.subtitle = mix.contentId
                val binding = holder.binding
                // Carrier titles are shown as stored; other titles get a space before every "Hz",
                // so "10Hz" shows as "10 Hz".
                binding.thirdText.text = if (isCarrierFreq) musicButton else musicButton.replace("Hz", " Hz")
                // Carrier wins over solfeggio-focused, and the binaural label covers every
                // remaining choice card.
                val labelId =
                    if (isCarrierFreq) R.string.card_type_solfeggio
                    else if (isSolf) R.string.card_type_solfeggio_focused
                    else R.string.card_type_binaural
                binding.firstText.text = binding.root.context.getString(labelId)
                // Example: description "Carrier 200.5 Hz, beat 10" gives 200.5, and a description
                // with no digits gives 0; carrier cards ignore this value and show
                // carrierFrequency instead.
                val carrierFreq = parseFirstNumber(mix.description) ?: 0f
                binding.secondText.text = if (!isCarrierFreq) ViewUtils.formatFrequency(binding.root.context, carrierFreq)
                else ViewUtils.formatFrequency(binding.root.context, carrierFrequency ?: 0f)

                // The tag keeps the raw title, which can differ from the displayed text once a
                // space has been inserted before "Hz".
                binding.thirdText.tag = musicButton

                // Only the first comma-separated entry is used. Example: "12,34" yields the Int
                // 12, a value starting with "http" stays a String, and a non-numeric name such as
                // "ocean" yields null, which sends loading to the default loader keyed by
                // contentId.
                val firstUrl = mix.drawableIds?.let { ids ->
                    try {
                        val firstId = ids.split(",").firstOrNull()?.trim()
                        if (firstId?.startsWith("http") == true) firstId
                        else firstId?.toIntOrNull()
                    } catch (_: Exception) { null }
                }

                val contentId = mix.contentId
                val topImg = binding.thirdView as ImageView
                // No overlay is passed, so loadImage gives String sources the tile-shape
                // transition and Int resources a cross-fade.
                if (firstUrl != null) {
                    loadImage(topImg, firstUrl)
                } else {
                    ImageLoaders.loadImageDefault(topImg, contentId, resourceManager, null)
                }
                val statusOverlay = binding.sixthView as ViewGroup
                val leftOverlay = binding.firstView as BlurView
                // The first blur is set up for every choice card, whatever its lock state.
                viewAdapterUtility.setupBlurView(statusOverlay, leftOverlay, radius = 10f)

                val isLocked = mix.isLocked
                val hasAccess = subscriptionRepository.hasProAccess()
                val statusOverlay2 = binding.secondView as BlurView
                // The lock overlay is shown only for a locked entry when the user lacks pro
                // access; otherwise the second blur is hidden.
                if (isLocked && !hasAccess) {
                    viewAdapterUtility.setupBlurView(statusOverlay, statusOverlay2, radius = 10f)
                    (binding.fourthView as ImageView).setImageResource(R.drawable.ic_lock)
                } else {
                    statusOverlay2.visibility = View.GONE
                }

                // Matches on the title, or on the content id while playback is active, mirroring
                // the check in refreshItemNames.
                val isHighlighted = musicButton == highlightedId ||
                        (playing && playingId != null && contentId == playingId)
                viewAdapterUtility.setTitleHighlight(binding.thirdText, isHighlighted)
                // A new listener is built on each bind so it captures the entry now in this row;
                // the last argument differs per card kind: 2 choice, 0 track, 4 summary, 1 header,
                // 3 footer.
                binding.fifthView.setOnClickListener(EntryClickListener(this, mix, 2))
            }

            is TrackViewHolder -> {
                // Track cards always use the fixed label and play icon, and have no lock handling.
                holder.title = musicButton
                holder.subtitle = mix.contentId
                val binding = holder.binding
                binding.thirdText.text = musicButton
                binding.firstText.text = binding.root.context.getString(R.string.card_type_nordeza)
                binding.thirdText.tag = musicButton
                (binding.thirdView as ImageView).setImageResource(R.drawable.play_cool_icon)

                // Example: a description containing 10 maps to the alpha label and 35 to gamma;
                // anything above 40 leaves the band text empty.
                val frequency = parseFirstNumber(mix.description) ?: 0f
                binding.secondText.text = ViewUtils.formatFrequency(binding.root.context, frequency)

                // The ranges use Double literals, so the value is widened before the range checks;
                // the delta check compares the Float directly.
                val bandFrequency = frequency.toDouble()
                val bandResId = when {
                    frequency <= 3.99f -> R.string.band_delta
                    bandFrequency in 4.0..7.99 -> R.string.band_theta
                    bandFrequency in 8.0..12.99 -> R.string.band_alpha
                    bandFrequency in 13.0..29.99 -> R.string.band_beta
                    bandFrequency in 30.0..40.0 -> R.string.band_gamma
                    else -> null
                }
                (binding.secondView as TextView).text = bandResId?.let { binding.root.context.getString(it) } ?: ""

                // Track cards set up only the first blur, since they show no lock overlay.
                viewAdapterUtility.setupBlurView(binding.sixthView as ViewGroup, binding.firstView as BlurView, radius = 10f)

                val isHighlighted = musicButton == highlightedId ||
                        (playing && playingId != null && mix.contentId == playingId)
                viewAdapterUtility.setTitleHighlight(binding.thirdText, isHighlighted)
                binding.fifthView.setOnClickListener(EntryClickListener(this, mix, 0))
            }

            is SummaryViewHolder -> {
                // Saved so refreshItemNames can compare the title later without the list.
                holder.summary = musicButton
                val binding = holder.binding
                (binding.second as TextView).text = musicButton
                binding.second.tag = musicButton
                val summaryContext = binding.root
                // Example: "Duration: 0:05:30" is read as 330 seconds before formatting.
                val durationText = formatDuration(mix.description, summaryContext.resources)
                (binding.fourth as TextView).text = summaryContext.context.getString(R.string.settings_label_with_value, durationText)

                // Example: "12, , ocean" becomes [12, "ocean"]: numeric entries become Int
                // resource ids, http strings and other non-empty names stay Strings, and blank
                // entries are dropped. Any exception leaves the list empty.
                val artLocators: List<Any> = mix.drawableIds?.let { ids ->
                    try {
                        ids.split(",").map { it.trim() }.mapNotNull { locator ->
                            when {
                                locator.startsWith("http") -> locator
                                locator.toIntOrNull() != null -> locator.toInt()
                                locator.isNotEmpty() -> locator
                                else -> null
                            }
                        }
                    } catch (_: Exception) { emptyList() }
                } ?: emptyList()

                // Locators that resolve to the same image are loaded only once;
                // the first raw locator of each image is kept.
                val seenSources = HashSet<Any>()
                val uniqueArtLocators = ArrayList<Any>()
                // Only the first four locators are considered, and duplicates are removed
                // afterwards, so repeated entries among those four can leave fewer than four
                // pictures even when later entries are distinct.
                for (locator in artLocators.take(4)) {
                    // Names are keyed by their resolved URL when resourceManager returns one and
                    // by the name otherwise; Ints and http strings are keyed by themselves. The
                    // raw locator, not the resolved source, is what gets loaded later.
                    val source = if (locator is String && !locator.startsWith("http")) {
                        val transitionUrl = resourceManager.getNordezaImageUrl(locator)
                        if (transitionUrl == null) locator else RemoteImageSource(transitionUrl)
                    } else {
                        locator
                    }
                    if (seenSources.add(source)) {
                        uniqueArtLocators.add(locator)
                    }
                }

                // The grid is told how many pictures to arrange and returns its views; zip pairs
                // views with locators up to the shorter list, so surplus views are left untouched.
                val gridLayoutId = (binding.third as SessionPictureGrid).arrangePictures(uniqueArtLocators.size).filterIsInstance<ImageView>()
                val albumArtViews = binding.third
                // The shimmer is attached before any load starts, and finishLoading is called only
                // after every load has been handed this overlay.
                val shimmer = ShimmerHelper.attachShimmer(albumArtViews, gridLayoutId)
                gridLayoutId.zip(uniqueArtLocators).forEach { (imgView, locator) ->
                    when {
                        // Http strings load through Glide, other names through ImageLoaders with
                        // resourceManager, and Int resource ids through Glide.
                        locator is String && locator.startsWith("http") -> loadImage(imgView, locator, shimmer)
                        locator is String -> ImageLoaders.loadImageDefault(imgView, locator, resourceManager, shimmer)
                        else -> loadImage(imgView, locator, shimmer)
                    }
                }
                shimmer.finishLoading()
                // Summary cards ignore the playing id and highlight on the title alone.
                val isHighlighted = musicButton == highlightedId
                viewAdapterUtility.setTitleHighlight(binding.second as TextView, isHighlighted)
                binding.first.setOnClickListener(EntryClickListener(this, mix, 4))
            }

            is HeaderViewHolder -> {
                holder.label = musicButton
                val binding = holder.binding
                binding.caption.text = musicButton

                val card = binding.avatar
                val autoMixText = card.context.getString(R.string.auto_mix)
                val diaryEntryText = card.context.getString(R.string.diary_entry)
                // Example: with a "Duration:" description the header reads auto-mix text,
                // separator, diary-entry text, separator, duration; the last separator and
                // duration are left out when the formatted duration is empty, and any other
                // description shows only the auto-mix text.
                val fullText = if (mix.description.startsWith("Duration:")) {
                    val durationText = formatDuration(mix.description, card.resources)
                    val sep = " " + card.context.getString(R.string.history_auto_mix) + " "
                    if (durationText.isNotEmpty()) autoMixText + sep + diaryEntryText + sep + durationText else autoMixText + sep + diaryEntryText
                } else {
                    autoMixText
                }
                (binding.header as TextView).text = fullText
                binding.caption.tag = musicButton

                // Header cards get the larger blur radius and overlay colour 0, which is fully
                // transparent.
                viewAdapterUtility.setupBlurView(binding.container, binding.scrollArea as BlurView, radius = 20f)
                (binding.scrollArea as BlurView).setOverlayColor(0)
                // Header cards are never locked, so the lock blur is always hidden.
                binding.subtitleView.visibility = View.GONE

                // Not locked, so no alternate overlay is attached to the shimmer.
                val shimmer = createImageLoader(binding, 0, false)
                // The container's layout height is used as the square target size for the
                // thumbnail and corner images, so the layout needs a fixed pixel height there.
                val thumbSize = binding.container.layoutParams.height
                val thumbnail = Glide.with(card.context).load(R.drawable.inner_circle).override(thumbSize, thumbSize).centerCrop()
                shimmer.loadWithListener(thumbnail, binding.tabs as ImageView).into(binding.tabs as ImageView)

                val transitionImg: String? = mix.drawableIds?.let { ids ->
                    ids.split(",").firstOrNull()?.trim()
                }

                // Any nonzero contentType counts, so with a non-empty first drawable id the corner
                // image is loaded from it.
                val hasBusiness = mix.contentType != 0

                val cornerImg = binding.footer as ImageView
                // bindAmbientImages runs after this and first sets cornerImg to GONE, so the
                // corner view's final state is decided there.
                if (hasBusiness && !transitionImg.isNullOrEmpty()) {
                    ImageLoaders.loadImage(cornerImg, transitionImg, resourceManager, false, shimmer, thumbSize)
                    cornerImg.visibility = View.VISIBLE
                } else {
                    cornerImg.visibility = View.GONE
                }

                bindAmbientImages(binding, mix, shimmer, thumbSize)
                // Called only after the thumbnail, corner and ambient loads have all been started.
                shimmer.finishLoading()

                val isHighlighted = musicButton == highlightedId
                val caption = binding.caption
                viewAdapterUtility.setTitleHighlight(caption, isHighlighted)
                binding.actionBar.setOnClickListener(EntryClickListener(this, mix, 1))
            }

            is FooterViewHolder -> {
                holder.label = musicButton
                val binding = holder.binding
                binding.caption.text = musicButton

                // Footer cards use the fixed rest-intention text instead of a duration line.
                val card2 = binding.avatar
                (binding.header as TextView).text = card2.context.getString(R.string.intention_to_rest)

                binding.caption.tag = musicButton

                val transitionImg = mix.drawableIds?.let { ids ->
                    ids.split(",").firstOrNull()?.trim()
                }
                val hasBusiness = mix.contentType != 0

                // Same rule that bindAmbientImages recomputes: a nonzero contentType with a
                // non-empty first drawable id.
                val singleTransitionImage = hasBusiness && !transitionImg.isNullOrEmpty()

                val hasAmbient = !singleTransitionImage && !mix.ambientSoundIds.isNullOrEmpty()

                val card = binding.container
                viewAdapterUtility.setupBlurView(card, binding.scrollArea as BlurView, radius = 20f)
                // With ambient sounds the blur stays transparent so their images show through;
                // otherwise it is tinted with the sage colour.
                val blurTint = if (hasAmbient)
                    Color.TRANSPARENT
                else
                    card2.context.getColor(R.color.sage)

                (binding.scrollArea as BlurView).setOverlayColor(blurTint)

                // Footer rows always have isMix and isRemoteMix true, so for them the second
                // condition reduces to membership of contentId in lockedMixIds; pro access
                // overrides both conditions.
                val hasAccess = subscriptionRepository.hasProAccess()
                val isLocked = !hasAccess &&
                        (mix.isLocked || (mix.isMix && mix.isRemoteMix && lockedMixIds.contains(mix.contentId)))
                if (isLocked) {
                    viewAdapterUtility.setupBlurView(card, binding.subtitleView as BlurView, radius = 10f)
                    (binding.content as ImageView).setImageResource(R.drawable.ic_lock)
                } else {
                    binding.subtitleView.visibility = View.GONE
                }

                // Created after the lock decision so the lock blur can be handed over as the
                // alternate overlay only when the card is locked.
                val shimmer = createImageLoader(binding, blurTint, isLocked)

                // The card container's layout height is passed on as the square override size for
                // the footer images.
                val cardHeight = card.layoutParams.height

                bindAmbientImages(binding, mix, shimmer, cardHeight)

                // The transition image replaces the icon in tabs; without it the icon is chosen as
                // ambient icon first, then the play icon for contentType 2, then the default
                // circle.
                if (singleTransitionImage) {
                    val topImg = binding.tabs as ImageView
                    if (transitionImg!!.startsWith("http")) loadImage(topImg, transitionImg, shimmer, cardHeight)
                    else ImageLoaders.loadImage(topImg, transitionImg, resourceManager, false, shimmer, cardHeight)
                } else {
                    val leftImg = binding.tabs as ImageView
                    leftImg.setImageResource(
                        if (hasAmbient) R.drawable.ambient_icon
                        else if (mix.contentType == 2) R.drawable.play_cool_icon
                        else R.drawable.inner_circle
                    )
                }

                shimmer.finishLoading()

                val isHighlighted = musicButton == highlightedId
                val caption = binding.caption
                viewAdapterUtility.setTitleHighlight(caption, isHighlighted)
                binding.actionBar.setOnClickListener(EntryClickListener(this, mix, 3))
            }
        }
    }

    /**
     * Lays out up to three small images. A transition image plus ambient ids puts the circle in
     * the corner and the first two ambient images right and left; without a transition image,
     * three or more ambient ids fill corner, right and left, and one or two fill the corner and
     * then the right. A transition image alone shows only the circle, and nothing at all leaves
     * every view hidden; ambient ids after the third are never shown.
     */
    private fun bindAmbientImages(binding: DashboardBinding, mix: RecentActivityEntry, shimmer: ShimmerOverlay, overlaySize: Int) {
        val ambientUrls = mix.ambientSoundIds
            ?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: emptyList()

        val transitionImg = mix.drawableIds?.split(",")?.firstOrNull()?.trim()
        // Recomputed from the entry so this method does not depend on the caller's own copy of the
        // rule.
        val singleTransitionImage = (mix.contentType != 0) && !transitionImg.isNullOrEmpty()

        val cornerImg = binding.footer as ImageView
        val rightImg = binding.thumbnail as ImageView
        val leftImg = binding.titleView as ImageView

        // All three views are hidden first, so a recycled card never keeps images from the entry
        // it showed before.
        cornerImg.visibility = View.GONE
        rightImg.visibility = View.GONE
        leftImg.visibility = View.GONE

        val singleImage = singleTransitionImage && ambientUrls.isNotEmpty()
        if (singleImage) {
            loadCircleImage(binding, shimmer, overlaySize, transitionImg!!)
            cornerImg.visibility = View.VISIBLE
            // Always true here, since singleImage already requires a non-empty list.
            if (ambientUrls.size >= 1) {
                loadAmbientImage(shimmer, rightImg, ambientUrls[0])
                rightImg.visibility = View.VISIBLE
                if (ambientUrls.size >= 2) {
                    loadAmbientImage(shimmer, leftImg, ambientUrls[1])
                    leftImg.visibility = View.VISIBLE
                }
            }
        } else if (!singleTransitionImage && ambientUrls.size > 2) {
            val footerImg = cornerImg
            loadAmbientImage(shimmer, footerImg, ambientUrls[0])
            cornerImg.visibility = View.VISIBLE
            loadAmbientImage(shimmer, rightImg, ambientUrls[1])
            rightImg.visibility = View.VISIBLE
            loadAmbientImage(shimmer, leftImg, ambientUrls[2])
            leftImg.visibility = View.VISIBLE
        } else if (!singleTransitionImage && ambientUrls.isNotEmpty() && ambientUrls.size <= 2) {
            val footerImg = cornerImg
            loadAmbientImage(shimmer, footerImg, ambientUrls[0])
            cornerImg.visibility = View.VISIBLE
            if (ambientUrls.size == 2) {
                loadAmbientImage(shimmer, rightImg, ambientUrls[1])
                rightImg.visibility = View.VISIBLE
            }
        } else if (singleTransitionImage && ambientUrls.isEmpty()) {
            loadCircleImage(binding, shimmer, overlaySize, transitionImg!!)
            cornerImg.visibility = View.VISIBLE
        }
    }

    /**
     * Always targets the footer view; http sources go through Glide with the overlay, and anything
     * else goes through ImageLoaders with resourceManager.
     */
    private fun loadCircleImage(binding: DashboardBinding, shimmer: ShimmerOverlay, overlaySize: Int, transitionImage: String) {
        val calCircle = binding.footer as ImageView
        if (transitionImage.startsWith("http")) loadImage(calCircle, transitionImage, shimmer, overlaySize)
        else ImageLoaders.loadImage(calCircle, transitionImage, resourceManager, false, shimmer, overlaySize)
    }

    /**
     * Passes true and the shimmer to loadStateImage for every ambient image, so all of them share
     * the card's overlay.
     */
    private fun loadAmbientImage(shimmer: ShimmerOverlay, imageView: ImageView, url: String) {
        ImageLoaders.loadStateImage(imageView, url, resourceManager, true, shimmerOverlay = shimmer)
    }

    /**
     * The tabs image is the main view and the footer, thumbnail and title images are the animated
     * ones; the lock blur is passed only when lockedOverlay is true.
     */
    private fun createImageLoader(binding: DashboardBinding, overlayColor: Int, lockedOverlay: Boolean): ShimmerOverlay {
        val image1 = binding.tabs as ImageView
        val animatedImages: List<ImageView> = listOf(binding.footer as ImageView, binding.thumbnail as ImageView, binding.titleView as ImageView)
        val alternateOverlay = if (lockedOverlay) binding.subtitleView as BlurView else null
        return ShimmerHelper.attachShimmer(image1, animatedImages, binding.scrollArea as BlurView, overlayColor, alternateOverlay)
    }

    /**
     * Only String and Int sources load; any other type returns without touching the view. Strings
     * also get the play icon as a placeholder.
     */
    private fun loadImage(view: ImageView, data: Any, overlay: ShimmerOverlay? = null, overlaySize: Int = 0) {
        val isString = data is String
        val isInt = data is Int

        val reqBuilder = when {
            isString -> {
                Glide.with(view.context).load(data as String).placeholder(R.drawable.play_cool_icon)
            }
            isInt -> {
                Glide.with(view.context).load(data as Int)
            }
            else -> return
        }

        // A positive size forces a square target, for example 120 by 120; zero or a negative value
        // keeps only the centre crop.
        val requestOptions = if (overlaySize > 0) {
            reqBuilder.override(overlaySize, overlaySize).centerCrop()
        } else {
            reqBuilder.centerCrop()
        }

        // With an overlay, its listener drives completion and no transition is added; without one,
        // Strings get the tile-shape transition and Ints a cross-fade.
        val request = when {
            overlay != null -> {
                overlay.loadWithListener(requestOptions, view)
            }
            isString -> {
                requestOptions.withShapeTransition(TileShape.TILE, true)
            }
            else -> {
                requestOptions.transition(DrawableTransitionOptions.withCrossFade())
            }
        }

        request.into(view)
    }

    /**
     * Choice, track and summary layouts are bound by looking up each child view in turn; header
     * and footer share the dashboard layout and differ only in holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> { // CHOICE
                val view = inflater.inflate(R.layout.layout_multi_variant, parent, false)
                // Id of the required child view that was not found, reported in the exception.
                var missingId = R.id.accentCardView
                // The block returns null at the first missing view, and the Elvis operator then
                // throws with the id recorded in missingId; some ids, such as accentCardView here,
                // are checked for presence but not kept.
                val binding = run {
                    missingId = R.id.accentCardView
                    if (ViewBindings.findChildViewById<View>(view, R.id.accentCardView) as CardView? == null) return@run null
                    missingId = R.id.typeTextView
                    val typeTextView = ViewBindings.findChildViewById<View>(view, R.id.typeTextView) as TextView? ?: return@run null
                    missingId = R.id.detailTextView
                    val detailTextView = ViewBindings.findChildViewById<View>(view, R.id.detailTextView) as TextView? ?: return@run null
                    missingId = R.id.blurViewHz
                    val blurViewHz = ViewBindings.findChildViewById<View>(view, R.id.blurViewHz) as BlurView? ?: return@run null
                    missingId = R.id.blurViewLockIcon
                    val blurViewLockIcon = ViewBindings.findChildViewById<View>(view, R.id.blurViewLockIcon) as BlurView? ?: return@run null
                    missingId = R.id.cardImageView
                    val cardImageView = ViewBindings.findChildViewById<View>(view, R.id.cardImageView) as ImageView? ?: return@run null
                    missingId = R.id.itemNameTextView
                    val itemNameTextView = ViewBindings.findChildViewById<View>(view, R.id.itemNameTextView) as TextView? ?: return@run null
                    missingId = R.id.lockIconImageView
                    val lockIconImageView = ViewBindings.findChildViewById<View>(view, R.id.lockIconImageView) as ImageView? ?: return@run null
                    missingId = R.id.parentCardView
                    val parentCardView = ViewBindings.findChildViewById<View>(view, R.id.parentCardView) as MaterialCardView? ?: return@run null
                    missingId = R.id.parentCardviewRootConstraintLayout
                    val rootLayout = ViewBindings.findChildViewById<View>(view, R.id.parentCardviewRootConstraintLayout) as ConstraintLayout? ?: return@run null

                    MultiVariantBinding(
                        view as ConstraintLayout,
                        typeTextView,
                        detailTextView,
                        blurViewHz,
                        blurViewLockIcon,
                        cardImageView,
                        itemNameTextView,
                        lockIconImageView,
                        parentCardView,
                        rootLayout
                    )
                } ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
                ChoiceViewHolder(this, binding)
            }
            2 -> { // TRACK
                // Same lookup as the choice card, but with a band text view and without the lock
                // blur or lock icon.
                val view = inflater.inflate(R.layout.layout_track, parent, false)
                // Id of the required child view that was not found, reported in the exception.
                var missingId = R.id.accentCardView
                val binding = run {
                    missingId = R.id.accentCardView
                    if (ViewBindings.findChildViewById<View>(view, R.id.accentCardView) as CardView? == null) return@run null
                    missingId = R.id.typeTextView
                    val typeTextView = ViewBindings.findChildViewById<View>(view, R.id.typeTextView) as TextView? ?: return@run null
                    missingId = R.id.detailTextView
                    val detailTextView = ViewBindings.findChildViewById<View>(view, R.id.detailTextView) as TextView? ?: return@run null
                    missingId = R.id.blurViewHz
                    val blurViewHz = ViewBindings.findChildViewById<View>(view, R.id.blurViewHz) as BlurView? ?: return@run null
                    missingId = R.id.cardImageView
                    val cardImageView = ViewBindings.findChildViewById<View>(view, R.id.cardImageView) as ImageView? ?: return@run null
                    missingId = R.id.bandTextView
                    val bandTextView = ViewBindings.findChildViewById<View>(view, R.id.bandTextView) as TextView? ?: return@run null
                    missingId = R.id.itemNameTextView
                    val itemNameTextView = ViewBindings.findChildViewById<View>(view, R.id.itemNameTextView) as TextView? ?: return@run null
                    missingId = R.id.parentCardView
                    val parentCardView = ViewBindings.findChildViewById<View>(view, R.id.parentCardView) as MaterialCardView? ?: return@run null
                    missingId = R.id.parentCardviewRootConstraintLayout
                    val rootLayout = ViewBindings.findChildViewById<View>(view, R.id.parentCardviewRootConstraintLayout) as ConstraintLayout? ?: return@run null

                    MultiVariantBinding(
                        view as ConstraintLayout,
                        typeTextView,
                        detailTextView,
                        blurViewHz,
                        cardImageView,
                        bandTextView,
                        itemNameTextView,
                        parentCardView,
                        rootLayout
                    )
                } ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
                TrackViewHolder(this, binding)
            }
            3 -> { // SUMMARY
                // The four session image views are only checked for presence; the picture grid
                // supplies the ImageViews used when binding.
                val view = inflater.inflate(R.layout.layout_picture_grid, parent, false)
                // Id of the required child view that was not found, reported in the exception.
                var missingId = R.id.detailTextView
                val binding = run {
                    missingId = R.id.detailTextView
                    val detailTextView = ViewBindings.findChildViewById<View>(view, R.id.detailTextView) as TextView? ?: return@run null
                    missingId = R.id.itemNameTextView
                    val itemNameTextView = ViewBindings.findChildViewById<View>(view, R.id.itemNameTextView) as TextView? ?: return@run null
                    missingId = R.id.parentCardView
                    val parentCardView = ViewBindings.findChildViewById<View>(view, R.id.parentCardView) as MaterialCardView? ?: return@run null
                    missingId = R.id.sessionImageView1
                    if (ViewBindings.findChildViewById<View>(view, R.id.sessionImageView1) as ImageView? == null) return@run null
                    missingId = R.id.sessionImageView2
                    if (ViewBindings.findChildViewById<View>(view, R.id.sessionImageView2) as ImageView? == null) return@run null
                    missingId = R.id.sessionImageView3
                    if (ViewBindings.findChildViewById<View>(view, R.id.sessionImageView3) as ImageView? == null) return@run null
                    missingId = R.id.sessionImageView4
                    if (ViewBindings.findChildViewById<View>(view, R.id.sessionImageView4) as ImageView? == null) return@run null
                    missingId = R.id.sessionPictureGrid
                    val sessionPictureGrid = ViewBindings.findChildViewById<View>(view, R.id.sessionPictureGrid) as SessionPictureGrid? ?: return@run null

                    PictureGridCardBinding(
                        view as ConstraintLayout,
                        detailTextView,
                        itemNameTextView,
                        parentCardView,
                        sessionPictureGrid
                    )
                } ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
                SummaryViewHolder(this, binding)
            }
            4 -> { // HEADER
                // Header and footer inflate the same dashboard binding, so a change to that layout
                // affects both card kinds.
                val view = DashboardBinding.inflate(inflater, parent)
                HeaderViewHolder(this, view)
            }
            5 -> { // FOOTER
                val view = DashboardBinding.inflate(inflater, parent)
                FooterViewHolder(this, view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Removing through the values view deletes one entry whose value is this holder, so
     * refreshItemNames stops updating a view that RecyclerView may now bind to another row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holdersByPosition.values.remove(holder)
    }

    companion object {
        /**
         * Compared as strings against categoryName, so a category must match one of these values
         * exactly.
         */
        private val SOLFEGGIO_FREQUENCIES = listOf("963", "852", "741", "639", "528", "417", "396", "285", "174")

        /**
         * Takes the text after "Duration:", or the whole string if that prefix is missing, and
         * reads the colon-separated parts positionally as hours, minutes and seconds; a missing or
         * non-numeric part counts as 0.
         */
        private fun formatDuration(duration: String, resources: Resources): String {
            val timeMatch = Regex("""Duration:\s*(.+)""").find(duration)
            val timeStr = timeMatch?.groups?.get(1)?.value ?: duration
            val parts = timeStr.split(":")
            val hours = parts.getOrNull(0)?.toIntOrNull() ?: 0
            val minutes = parts.getOrNull(1)?.toIntOrNull() ?: 0
            val seconds = parts.getOrNull(2)?.toIntOrNull() ?: 0
            // Example: "0:05:30" gives 0*3600 + 5*60 + 30 = 330 seconds.
            val totalSeconds = minutes * 60 + hours * 3600 + seconds
            // The seconds total and DurationFormat.SECONDS_THEN_ZERO_MINUTES go to q0_2.B, and its
            // result is returned unchanged.
            return q0_2.B(resources, totalSeconds, DurationFormat.SECONDS_THEN_ZERO_MINUTES)
        }

        /**
         * Returns the first run of digits, with at most one decimal part. Examples: "Beat 7.83 Hz"
         * gives 7.83, "1.2.3" gives 1.2, "-5" gives 5 because the sign is not matched, and text
         * with no digits gives null.
         */
        private fun parseFirstNumber(text: String): Float? {
            val regex = Regex("""(\d+\.?\d*)""")
            val match = regex.find(text)
            return match?.groups?.get(1)?.value?.toFloatOrNull()
        }
    }
}
