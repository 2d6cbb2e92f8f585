/*
 * Lets the user drag the waveform view's height between 0 and maxHeight, or tap it. DOWN records
 * the start Y and the clamped height. MOVE resizes only after the finger passes slop. UP or CANCEL
 * after a drag stores HIDE_WAVEFORM_ANIMATION from the final drag and height, while a plain UP
 * flips the stored flag. In both cases updateWaveformVisibility is then called. Gesture state
 * lives in the fragment's lastVolume, lastBeatVolume and isSaving, so DOWN must run before the
 * other cases use it.
 */
package app.ui.callbacks

import android.view.MotionEvent
import android.view.View
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import kotlin.math.abs

class WaveformTouchListener(
    private val fragment: CustomCreationFragment,
    private val maxHeight: Int,
    private val slop: Int) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val binding = fragment.binding ?: return false
        val waveform = binding.waveformView
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Cancelling a running animator lets the drag start from the current height
                // without the animator changing it.
                fragment.waveformAnimator?.cancel()
                fragment.waveformAnimator = null
                fragment.lastVolume = event.rawY
                fragment.lastBeatVolume = waveform.height.coerceIn(0, maxHeight)
                fragment.isSaving = false
                // Stops parent containers from intercepting the gesture until UP or CANCEL
                // releases it.
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val delta = event.rawY - fragment.lastVolume
                if (!fragment.isSaving && abs(delta) > slop) {
                    fragment.isSaving = true
                }
                if (fragment.isSaving) {
                    val newHeight =
                        (fragment.lastBeatVolume + delta.toInt()).coerceIn(0, maxHeight)
                    CustomCreationFragment.setViewHeight(waveform, newHeight)
                    fragment.binding?.overlay?.alpha =
                        if (maxHeight == 0) 1f else newHeight.toFloat() / maxHeight
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v?.parent?.requestDisallowInterceptTouchEvent(false)
                if (fragment.isSaving) {
                    val delta = event.rawY - fragment.lastVolume
                    // This is the current height as a fraction of maxHeight; for example, 100 of
                    // 400 gives 0.25.
                    val pixelsPerRatio =
                        if (maxHeight == 0) 0f else waveform.height.toFloat() / maxHeight
                    // Hidden when dragged up far enough, or when not dragged down far enough and mostly collapsed
                    val newHidden =
                        (delta < -slop && pixelsPerRatio < 0.75f) || (!(delta > slop && pixelsPerRatio > 0.25f) && pixelsPerRatio < 0.5f)
                    // Example with slop 10: delta -50 at ratio 0.6 gives hidden, while delta +50
                    // at ratio 0.3 gives shown.
                    fragment.sharedPreferencesManager.putBoolean2("HIDE_WAVEFORM_ANIMATION", newHidden)
                    fragment.updateWaveformVisibility(newHidden, true)
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    val newHidden = !fragment.sharedPreferencesManager.getBoolean("HIDE_WAVEFORM_ANIMATION", false)
                    fragment.sharedPreferencesManager.putBoolean2("HIDE_WAVEFORM_ANIMATION", newHidden)
                    fragment.updateWaveformVisibility(newHidden, true)
                    v?.performClick()
                }
                fragment.isSaving = false
                return true
            }
        }
        // Any other action is reported as not handled.
        return false
    }
}
