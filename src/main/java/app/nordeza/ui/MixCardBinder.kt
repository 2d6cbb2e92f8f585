/*
 * Keeps a mix card's download badge in step with which of the mix's sounds still need downloading
 * and with the download queue's progress. MixCardBinderRegistry attaches one binder to each card
 * as its root's attach listener. On attach, the binder paints once without animation, then finds a
 * lifecycle owner and collects both flows, repainting with animation on each emission. On detach,
 * it cancels that collection and any running fades.
 */
package app.nordeza.ui

import android.view.View
import android.view.ViewParent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job as ChildJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import app.home.model.PlayState2
import timber.log.Timber
import app.sound.model.MixWithComponents
import app.ui.binding.ProfileCardBinding
import com.google.android.gms.internal.measurement.J1
import com.project.rbxproject.R

class MixCardBinder(
    private val registry: MixCardBinderRegistry,
    val card: ProfileCardBinding,
) : View.OnAttachStateChangeListener {
    /**
     * Must be set before applyState can paint anything; while it is null, every call returns at
     * once.
     */
    var mixState: MixWithComponents? = null
    /**
     * Last painted state. It is null until the first paint, so the first call is never skipped as
     * unchanged.
     */
    var currentState: PlayState2? = null

    private var bindJob: ChildJob? = null

    fun applyState(animate: Boolean, called: Boolean) {
        val mix = mixState ?: return

        // Sounds with a null soundId are dropped, so they never affect the badge; an empty list
        // ends in NONE.
        val mixSoundIds = mix.ambientSounds.mapNotNull { it.ambientItem.soundId }
        val soundsMissingInList = registry.resourceManager.soundsNeedingDownloadFlow.value
        val downloadState = registry.soundsDownloadProgress.state.value
        // The spinner wins as soon as one sound asks for it; otherwise any
        // missing sound shows the arrow.
        var anyMissing = false
        val newState = run {
            for (soundId in mixSoundIds) {
                val missing = J1.o(soundId, soundsMissingInList.contains(soundId), downloadState)
                if (J1.l(soundId, missing, downloadState)) return@run PlayState2.SPINNER
                if (missing) anyMissing = true
            }
            if (anyMissing) PlayState2.ARROW else PlayState2.NONE
        }
        // With animate true, an unchanged state still goes on, so the views are set again.
        if (!animate && newState == currentState) return

        // Only flow-driven calls on an attached card animate, and an unchanged state animates only
        // while either view is still fading; the first paint on attach passes called=false and is
        // applied instantly.
        val doAnimate = called && card.root.isAttachedToWindow &&
            if (newState == currentState) {
                ViewFadeAnimations.isFading(card.mixDownloadSpinner) ||
                    ViewFadeAnimations.isFading(card.blurViewLockIcon)
            } else true

        card.blurViewLockIcon.setBlurEnabled(false)
        when (newState) {
            PlayState2.SPINNER -> {
                ViewFadeAnimations.hide(card.blurViewLockIcon, doAnimate)
                ViewFadeAnimations.setVisible(card.mixDownloadSpinner, true, doAnimate)
            }

            PlayState2.ARROW -> {
                ViewFadeAnimations.hide(card.mixDownloadSpinner, doAnimate)
                with(card.badgeImage) {
                    setVisibility(View.VISIBLE)
                    setImageResource(2131231121)
                }
                ViewFadeAnimations.setVisible(card.blurViewLockIcon, true, doAnimate)
            }

            PlayState2.NONE -> {
                ViewFadeAnimations.hide(card.mixDownloadSpinner, doAnimate)
                ViewFadeAnimations.hide(card.blurViewLockIcon, doAnimate)
            }
        }
        currentState = newState
    }

    override fun onViewAttachedToWindow(view: View) {
        // Cancels a collection left from an earlier attach, so two never run at once.
        bindJob?.cancel(null)
        applyState(animate = false, called = false)
        // Nearest lifecycle owner up the view tree, also crossing disjoint
        // parents recorded in a tag.
        var owner: LifecycleOwner? = null
        var current: View? = view
        while (current != null) {
            val tagged = current.getTag(R.id.view_tree_lifecycle_owner) as? LifecycleOwner
            if (tagged != null) {
                owner = tagged
                break
            }
            // The walk climbs parent by parent; a parent that is not a View ends it with no owner
            // found.
            current = (current.parent
                ?: current.getTag(R.id.view_tree_disjoint_parent) as? ViewParent)
                    as? View
        }
        val tracked = owner
        if (tracked == null) {
            val log = Timber.Forest
            log.tag("SoundsDownloadSpinner")
            log.w("mix card attached with no lifecycle owner: its button will not follow the download")
            return
        }
        // lifecycleScope also cancels this job when the owner is destroyed, not only on detach.
        bindJob = tracked.lifecycleScope.launch {
            // Values are ignored, since applyState reads both flows' current values itself.
            // combine emits only after each flow has emitted once.
            combine(registry.soundsDownloadProgress.state, registry.resourceManager.soundsNeedingDownloadFlow) { _, _ -> }
                .collect {
                    applyState(animate = true, called = true)
                }
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        bindJob?.cancel(null)
        bindJob = null
        // Stops any fade still running, so no animation outlives the detached card.
        ViewFadeAnimations.cancelFade(card.mixDownloadSpinner)
        ViewFadeAnimations.cancelFade(card.blurViewLockIcon)
    }
}
