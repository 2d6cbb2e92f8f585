/*
 * Drives two visual effects for a BeatPickerAdapter row: a blur layer chosen by lock state, and a
 * play/pause icon animation. setLocked switches between two blur views and ignores calls that
 * repeat the current state. animateIcon remembers the last sound and play state this holder
 * showed. It animates an icon swap only when that same sound flips state, and plays a tap bounce
 * when the adapter's selectedId matches the sound. It then clears selectedId, so the bounce plays
 * once per selection.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import com.project.rbxproject.R

import app.blur.RenderScriptBlur
import app.ui.binding.BeatPickerItemBinding

internal class LockedCardViewHolder(
    private val adapter: BeatPickerAdapter,
    val binding: BeatPickerItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Stays null until the first setLocked call, so that first call always sets up one of the blur
     * views.
     */
    private var lockedState: Boolean? = null
    /**
     * Together with lastSoundId, records the icon this holder last showed; animateIcon compares
     * against it to decide whether to animate.
     */
    private var lastPlayState: Boolean? = null
    /**
     * Holders are reused for other sounds, so lastPlayState is only trusted when this id equals
     * the sound being bound.
     */
    private var lastSoundId: String? = null

    fun setLocked(locked: Boolean) {
        // A repeated call with the same value returns here, so blur setup runs only on a change.
        if (this.lockedState == locked) return
        this.lockedState = locked

        with(binding) {
            // Exactly one blur view shows at a time: blurOverlay at 10f when locked, hzBlurView
            // at 22f otherwise. The other is switched off and hidden first.
            if (locked) {

                hzBlurView.setBlurEnabled(false)
                hzBlurView.visibility = View.GONE

                // Auto update is turned off below, so the blur is not recomputed as the content
                // underneath it changes.
                blurOverlay.setupWith(root, RenderScriptBlur(root.context))
                blurOverlay.apply {
                    setBlurRadius(10f)
                    setBlurAutoUpdate(false)
                    setBlurEnabled(true)
                    visibility = View.VISIBLE

                    // Clipping to the background outline makes the blur take the background's
                    // shape instead of a plain rectangle.
                    outlineProvider = ViewOutlineProvider.BACKGROUND
                    clipToOutline = true
                }

            } else {

                blurOverlay.setBlurEnabled(false)
                blurOverlay.visibility = View.GONE

                // Mirrors the locked branch with the roles swapped and a stronger radius, 22f
                // instead of 10f.
                hzBlurView.setupWith(root, RenderScriptBlur(root.context))
                hzBlurView.apply {
                    setBlurRadius(22f)
                    setBlurAutoUpdate(false)
                    setBlurEnabled(true)
                    visibility = View.VISIBLE

                    outlineProvider = ViewOutlineProvider.BACKGROUND
                    clipToOutline = true
                }
            }
        }
    }

    fun animateIcon(view: ImageView, isSelected: Boolean, soundName: String) {
        val playRes = R.drawable.play_icon_updated
        val pauseRes = R.drawable.pause_icon_updated

        // Determine target resource. Always resolve to exactly play or pause.
        val targetRes = if (isSelected) pauseRes else playRes

        // Read lastPlayState ONLY if we're animating the same sound.
        val lastState: Boolean? =
            if (lastSoundId == soundName) lastPlayState else null

        // Example: the last bind of "rain" was false and "rain" is now bound with true, so the
        // state changed and the icon animates. A first bind, or a bind of a different sound, gives
        // null and no swap animation.
        val stateChanged = lastState != null && lastState != isSelected

        if (stateChanged) {
            // Stops any running property animation on the icon before the scale animators start.
            view.animate().cancel()

            // Phase 1: Scale-down
            val scaleDown = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f)
                )
                duration = 120
            }

            // Phase 2: Scale-up with overshoot
            val scaleUp = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f)
                )
                duration = 200
                interpolator = OvershootInterpolator(2f)
            }

            // Swap the image when scaling back up
            scaleDown.addListener(
                ImageResetListener(view, targetRes)
            )

            // Play animation
            AnimatorSet().apply {
                // The phases run back to back: 120 ms shrinking to 0, then 200 ms growing to 1
                // with overshoot, about 320 ms in total.
                playSequentially(scaleDown, scaleUp)
                start()
            }

        } else {
            // Sound ID changed OR no animation needed
            if (isSelected && adapter.selectedId == soundName) {
                view.animate().cancel()
                // FIRST: set resource deterministically
                view.setImageResource(targetRes)

                // Tap effect: grow, then settle back with overshoot
                val grow = AnimatorSet().apply {
                    // The icon grows to 1.3x in 100 ms, then settles to 1x in 150 ms with a
                    // stronger overshoot (3f).
                    playTogether(
                        ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f),
                        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f)
                    )
                    duration = 100
                }
                val settle = AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofFloat(view, View.SCALE_X, 1.3f, 1f),
                        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.3f, 1f)
                    )
                    duration = 150
                    interpolator = OvershootInterpolator(3f)
                }
                AnimatorSet().apply {
                    playSequentially(grow, settle)
                    start()
                }
                // Reset tracking to "process done" state after tapping selected
                adapter.selectedId = null
            } else {
                // Just set correct image without animation
                view.apply {
                    // Scale is reset so the icon shows at full size even if an earlier animation
                    // left it shrunk or enlarged.
                    scaleX = 1f
                    scaleY = 1f
                }
                view.setImageResource(targetRes)
            }
        }

        // Always update the last states
        lastPlayState = isSelected
        // Updated after every call on all paths, so the next call compares against this bind.
        lastSoundId = soundName
    }
}
