/*
 * Dispatches one three-argument callback on an integer kind, so a single class can act as several
 * list-item binders and as coroutine error or cancellation handlers. Each branch casts target to
 * the receiver it expects and casts the arguments to fixed types, so a caller must pair kind with
 * a matching target and matching arguments or a ClassCastException is thrown. Kinds 1, 3 and 4
 * hand a matching view binding to a card binder owned by a fragment. Kind 2 binds beat cards or
 * builds a whole mix card in order: lock state, blur, shimmer overlay, image loads, then text
 * colours.
 */
package app.coroutines

import android.graphics.Color
import androidx.viewbinding.ViewBinding
import app.nordeza.ui.NordezaCardBinder
import app.nordeza.ui.ShimmerOverlay
import app.nordeza.ui.TitleComparator
import androidx.core.content.ContextCompat
import kotlinx.coroutines.sync.Semaphore
import app.repository.SubscriptionRepository
import app.sound.model.Beat
import app.sound.model.ListItem
import app.sound.model.Mix
import app.sound.model.MixWithComponents
import app.ui.binding.NordezaMixItemBinding
import app.ui.binding.CardBlurBinding
import app.ui.binding.ProfileCardBinding
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BeatListFragment
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlin.coroutines.CoroutineContext

/**
 * Three-argument callback whose behaviour is selected by [kind]: item binders for the
 * beat, mix and search lists, and cancellation handlers that forward to [target].
 */
class ListItemBinder(
    val kind: Int,
    val target: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The when is exhaustive through else, so any kind outside 0 to 4, negatives included, falls
     * into the Semaphore branch.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val receiver = target as (Throwable) -> Unit
            // All casts run before the call, so a non-Throwable p1 or a non-CoroutineContext p3
            // throws before receiver is invoked.
            val a0 = p1 as Throwable
            val a2 = p3 as CoroutineContext
            receiver.invoke(a0)
            Unit
        }
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val receiver = target as BeatListFragment
            val a0 = p1 as ViewBinding
            val a1 = p2 as NordezaDataObject
            val a2 = p3 as Int
            // The card is bound only for a CardBlurBinding; any other binding type returns without
            // doing anything.
            if (a0 is CardBlurBinding) {
                receiver.viewAdapterUtility.bindNordezaCard(a0, a1)
            }
            Unit
        }
        2 -> {
            @Suppress("UNCHECKED_CAST")
            val receiver = target as NordezaCardBinder
            val a0 = p1 as ViewBinding
            val a1 = p2 as ListItem
            val a2 = p3 as Int
            // A Beat in a blur card delegates to bindNordezaCard with the wrapped beat, a Mix in a
            // mix binding is bound inline below, and any other pairing does nothing.
            when {
                a0 is CardBlurBinding && a1 is Beat -> receiver.bindNordezaCard(a0, a1.beat)
                a0 is NordezaMixItemBinding && a1 is Mix -> {
                    // --- Bind Basic Views ---
                    val mix = a1.mix
                    val context = a0.root.context
                    val title = mix.title
                    a0.nordezaTitle.text = title
                    // Clears any tag a previous bind may have left on the title view.
                    a0.nordezaTitle.setTag(null)

                    val subtitle = context.getString(2132017540)
                    a0.subtitleView.text = subtitle

                    a0.newBadge.visibility = if (mix.isNew) android.view.View.VISIBLE else android.view.View.GONE

                    // Locked means flagged locked or having unresolved ambients, and only while
                    // not subscribed; e.g. isLocked false with unresolvedAmbientSoundCount 2 is
                    // locked for a non-subscriber but never for a subscriber.
                    // subscriptionInterface must be a SubscriptionRepository or the cast throws.
                    val isLocked = (mix.isLocked || mix.unresolvedAmbientSoundCount > 0) && !(receiver.subscriptionInterface as SubscriptionRepository).isSubscribed()
                    val blurRadius = 10f

                    val parentCardView = a0.parentCardView
                    // Locked cards get a radius-10 blur over the lock icon; unlocked cards disable
                    // and hide that blur, so no lock blur from an earlier state stays visible.
                    if (isLocked) receiver.setupBlurView(parentCardView, a0.lockIconBlurView, blurRadius)
                    else {
                        a0.lockIconBlurView.setBlurEnabled(false)
                        a0.lockIconBlurView.visibility = android.view.View.GONE
                    }

                    val context2 = a0.root.context
                    // Ambients are sorted by title with a collator, so which ambient lands in
                    // which slot follows title order, not the mix's list order.
                    val orderedAmbients = mix.ambientSounds
                        .sortedWith(TitleComparator(com.bumptech.glide.d_2.getCollator(), 0))
                        .map { it.ambientItem }
                    val imageSource = receiver.resolveImageSource(mix)

                    // --- Configure Layout based on Beat Presence ---
                    val hasBeat = mix.beat != null

                    val mainImageBlurView = a0.mainImageBlurView
                    // The main image blur is set up with radius 20 whatever the lock state.
                    receiver.setupBlurView(parentCardView, mainImageBlurView, 20f)

                    // The main image blur is tinted only when a beat is present.
                    val glassTint = if (hasBeat) ContextCompat.getColor(context2, 2131100720) else Color.TRANSPARENT
                    mainImageBlurView.setOverlayColor(glassTint)

                    val mainImageView = a0.mainImageView
                    val circleImageView = a0.circleImageView
                    val ambientImageView1 = a0.ambientImageView1
                    val ambientImageView2 = a0.ambientImageView2
                    val lockedBlurViews = listOf(circleImageView, ambientImageView1, ambientImageView2)

                    // An overlay left on this image view by an earlier bind is cancelled, released
                    // and has its fade stopped before a new one replaces it in the tag.
                    val shimmerOverlay = a0.mainImageView.getTag(R.id.shimmer_overlay_tag)
                        ?.let { it as? ShimmerOverlay }
                    shimmerOverlay?.let { it.cancelled = true; it.released = true; it.cancelFade() }
                    val shimmer = ShimmerOverlay(
                        a0.mainImageView,
                        lockedBlurViews,
                        topBlur = mainImageBlurView,
                        topBlurColor = glassTint,
                        bottomBlur = if (isLocked) a0.lockIconBlurView else null,
                        withSkeleton = true
                    ).also { o ->
                        a0.mainImageView.setTag(R.id.shimmer_overlay_tag, o)
                        // The same overlay is tagged on the circle and both ambient views as well,
                        // so a later bind can find it through the main image tag.
                        lockedBlurViews.forEach { it.setTag(R.id.shimmer_overlay_tag, o) }
                    }
                    // showShimmer runs before any image request and finishLoading after all of
                    // them are issued, bracketing the loads.
                    shimmer.showShimmer()

                    // Load the main image
                    val targetHeight = parentCardView.layoutParams.height
                    // The main image loads at the card's layout height; the true flag marks it
                    // apart from the circle load below, which passes false.
                    receiver.loadImage(context2, imageSource, mix, mainImageView, true, shimmer, targetHeight)

                    // Example with ambients sorted as A, B, C: with a beat, the circle shows the
                    // beat cover, the icons show A and B, and C is not shown; without a beat, the
                    // circle shows A and the icons show B and C. A missing ambient is passed as
                    // null with GONE for the circle or INVISIBLE for an icon.
                    if (hasBeat) {
                        // Beat cover goes to the circle
                        circleImageView.visibility = android.view.View.VISIBLE
                        receiver.loadImage(context2, imageSource, mix, circleImageView, false, shimmer, targetHeight)

                        // The first two ambients go to the small icons
                        receiver.bindAmbientItem(ambientImageView1, orderedAmbients.getOrNull(0), android.view.View.INVISIBLE, shimmer)
                        receiver.bindAmbientItem(ambientImageView2, orderedAmbients.getOrNull(1), android.view.View.INVISIBLE, shimmer)
                    } else {
                        // With no beat, Ambient 1 goes to circle, Ambients 2 & 3 go to small icons
                        receiver.bindAmbientItem(circleImageView, orderedAmbients.getOrNull(0), android.view.View.GONE, shimmer)
                        receiver.bindAmbientItem(ambientImageView1, orderedAmbients.getOrNull(1), android.view.View.INVISIBLE, shimmer)
                        receiver.bindAmbientItem(ambientImageView2, orderedAmbients.getOrNull(2), android.view.View.INVISIBLE, shimmer)
                    }

                    shimmer.finishLoading()

                    // Text colors
                    val resources = receiver.resourceManager
                    // Locked cards grey both texts with the placeholder colour; unlocked cards use
                    // the highlight colour for the subtitle and let setTitleHighlight style the
                    // title by whether this mix is active.
                    if (isLocked) {
                        a0.nordezaTitle.setTextColor(resources.placeholderColor)
                        a0.subtitleView.setTextColor(resources.placeholderColor)
                    } else {
                        a0.subtitleView.setTextColor(resources.highlightColor)
                        val isActive = receiver.isActiveMix(mix)
                        receiver.setTitleHighlight(a0.nordezaTitle, isActive)
                    }
                }
                else -> Unit
            }
            Unit
        }
        3 -> {
            @Suppress("UNCHECKED_CAST")
            val receiver = target as MixesExploreFragment
            val a0 = p1 as ViewBinding
            val a1 = p2 as MixWithComponents
            val a2 = p3 as Int
            // Only a ProfileCardBinding is handed to the fragment's card binder; other binding
            // types are ignored.
            if (a0 is ProfileCardBinding) receiver.nordezaCardBinder.bindMixCard(a0, a1)
            Unit
        }
        4 -> {
            @Suppress("UNCHECKED_CAST")
            val receiver = target as SearchBeatLibraryFragment
            val a0 = p1 as ViewBinding
            val a1 = p2 as NordezaDataObject
            val a2 = p3 as Int
            // Same pattern as kind 1, but through the search fragment's adapter utility.
            if (a0 is CardBlurBinding) receiver.viewAdapterUtility.bindNordezaCard(a0, a1)
            Unit
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            val receiver = target as Semaphore
            val a0 = p1 as Throwable
            val a1 = p2 as Unit
            val a2 = p3 as CoroutineContext
            // Releases one permit per call; the throwable, Unit and context are only checked by
            // the casts. kotlinx Semaphore throws IllegalStateException when releases outnumber
            // earlier acquires.
            receiver.release()
            Unit
        }
    }
}
