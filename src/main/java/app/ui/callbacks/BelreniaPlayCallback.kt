/*
 * Reacts to events from a BelreniaPlayPageFragment. The mode given at construction picks the
 * branch and the type its untyped argument is cast to. Branches read and write state kept on the
 * fragment and its view models, so later events see what earlier ones stored. For example, the
 * phase or period label saved in modes 1 and 2 becomes the title again when the last branch leaves
 * secondary mode. durationTextMillis turns the timer text into the start time that mode 3 uses.
 */
package app.ui.callbacks

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import app.analytics.Instances
import app.analytics.RequestModel
import app.analytics.ScaleUpdateListener
import app.sound.model.BreathPhase
import app.viewmodel.PlayIconState
import com.bumptech.glide.d_2
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import kotlinx.coroutines.launch
import java.util.Locale

/** A duration as the breathing timer shows it, such as "1 hour 30 min", in milliseconds. */
internal fun durationTextMillis(duration: String): Long {
    // Splitting on single spaces puts numbers at even indexes, each followed by its unit. For "1
    // hour 30 min" this gives 3,600,000 + 1,800,000 = 5,400,000 ms.
    val parts = duration.split(" ")
    // Parts alternate between a number and its unit, e.g. "1 hour 30 min"
    return (0 until parts.size step 2).mapNotNull { i ->
        val value = parts[i].toLongOrNull()
        // A number with no unit after it yields null, and mapNotNull drops it. A unit whose number
        // does not parse counts as 0. Any unit without "hour" or "min", such as "sec", adds
        // nothing, so an empty string gives 0.
        parts.getOrNull(i + 1)?.lowercase()?.let { unit ->
            when {
                unit.contains("hour") -> (value ?: 0L) * 60 * 60 * 1000
                unit.contains("min") -> (value ?: 0L) * 60 * 1000
                else -> 0L
            }
        }
    }.sum()
}

/**
 * The argument is cast unchecked in every branch. Modes 0 and 3 and the last branch use non-null
 * casts, so a null or wrongly typed value throws there; modes 1, 2 and 4 accept null.
 */
class BelreniaPlayCallback(private val fragment: BelreniaPlayPageFragment, private val mode: Int): (Any?) -> Unit {
    override fun invoke(breathPhase: Any?) {
        when (mode) {
            0 -> {
                val volume = breathPhase as Int
                val label = fragment.getString(R.string.volume)
                val vm = VolumeInputBottomSheet()
                vm.arguments = android.os.Bundle().apply {
                    putString("target", "BELRENIA_PLAY_VOLUME")
                    putString("title", label)
                    putInt("value", volume)
                }
                vm.show(fragment.parentFragmentManager, "volume_input_belrenia")
            }
            1 -> {
                val phase = breathPhase as BreathPhase?
                if (phase == null) {
                    if (fragment.isWaitingForResult) {
                        try {
                            val nav = androidx.navigation.fragment.NavHostFragment.findNavController(fragment)
                            nav.popBackStack(R.id.BelreniaPlayPageFragment, true)
                        } catch (ex: IllegalStateException) {
                            ex.message
                        }
                    }
                } else {
                    fragment.isWaitingForResult = true
                    if (fragment.belreniaMode == Instances.tertiary) fragment.binding.firstText.text = fragment.phaseLabel(phase)
                    fragment.selectedSoundName=fragment.phaseLabel(phase)
                    // With no published phase duration, the method returns here: the labels are
                    // already set, but no animation starts.
                    val durationMs = (fragment.requireActivity() as MainActivity).playerViewModel.breathPhaseDurationMs.value ?: return
                    if (fragment.belreniaMode != Instances.primary) {
                        fragment.circlePulseAnimation?.let { pulse ->
                            pulse.animator?.cancel()
                            SystemClock.elapsedRealtime()
                            pulse.animator = when (phase) {
                                BreathPhase.INHALE -> ValueAnimator.ofFloat(pulse.scale, 1.5f)
                                BreathPhase.HOLD -> ValueAnimator.ofFloat(pulse.scale, pulse.scale)
                                BreathPhase.EXHALE -> ValueAnimator.ofFloat(pulse.scale, 0.7f)
                            }.apply {
                                duration = durationMs
                                interpolator = LinearInterpolator()
                                addUpdateListener(ScaleUpdateListener(pulse, 0))
                                start()
                            }
                        }
                    }
                }
            }
            2 -> {
                val period = breathPhase as Int? ?: return
                // Only tertiary mode shows the period. selectedSoundName is updated in every mode,
                // so the last branch can restore it as the title.
                if (fragment.belreniaMode == Instances.tertiary) fragment.binding.firstText.text=period.toString()
                fragment.selectedSoundName = period.toString()
            }

            3 -> {
                val running = breathPhase as Boolean
                fragment.isRunning = running
                // This block runs only while isSoundOn is false, and it then sets isSoundOn. So
                // isAutoHideEnabled and the activity's isAutoplayPending take the inverse of the
                // first running value seen, and later events leave them alone.
                if (!fragment.isSoundOn) {
                    fragment.isSoundOn = true
                    fragment.isAutoHideEnabled = !running
                    (fragment.activity as? MainActivity)?.isAutoplayPending = fragment.isAutoHideEnabled
                }

                // When playback stops in primary mode, the countdown text and startTimeMillis are
                // reset. The restart duration is used if the restart icon shows and the duration
                // is positive; otherwise the timer setting is used.
                if (!running && fragment.belreniaMode == Instances.primary) {
                    val icon = fragment.sessionViewModel.playIcon.value
                    val restartMs = fragment.belreniaViewModel.restartDurationMs
                    if (icon == PlayIconState.RESTART_ICON && restartMs > 0) {
                        // Milliseconds round up to whole seconds: 1,500 ms becomes 2 s, shown as
                        // 00:00:02, and 3,661,000 ms becomes 01:01:01.
                        val totalSeconds = ((restartMs + 999) / 1000).toInt()
                        val hours = totalSeconds / 3600
                        val minutes = (totalSeconds % 3600) / 60
                        val seconds = totalSeconds % 60
                        val timeText = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                        val formatted = f2_2.k(fragment.resources,timeText)
                        fragment.binding.fourthText.text = formatted
                        fragment.startTimeMillis = restartMs
                    } else {
                        // With no timer value yet, the default "2 min" gives a startTimeMillis of
                        // 120,000.
                        val duration = fragment.belreniaViewModel.timerDuration.value ?: "2 min"
                        fragment.startTimeMillis = durationTextMillis(duration)
                        fragment.binding.fourthText.text =
                            f2_2.f(fragment.resources,duration)
                    }
                }
            }
            4->{
                // The time text replaces fourthText only while running, outside secondary mode,
                // and when the text is non-null.
                val formattedTime =breathPhase as String?
                if(fragment.isRunning&&fragment.belreniaMode!=Instances.secondary&&formattedTime!=null) fragment.binding.fourthText.text =
                    f2_2.k(fragment.resources,formattedTime)
                if(formattedTime=="00:00:00") fragment.binding.firstText.text=fragment.getString(R.string.belrenia)
                // The title resets to the belrenia label in secondary mode or once the countdown
                // reaches zero.
                if(fragment.belreniaMode==Instances.secondary||formattedTime=="00:00:00") fragment.binding.firstText.text=fragment.getString(R.string.belrenia)
            }
            else->{
                val isTimer =breathPhase as Boolean
                // The mode is read before the true branch overwrites it. So the false branch acts
                // only when the page was in secondary mode, and a false event in any other mode
                // changes nothing.
                val previousMode = fragment.belreniaMode
                if (isTimer) {
                    fragment.belreniaMode = Instances.secondary
                    fragment.autoHide.cancel()
                    fragment.releaseSession()
                    fragment.binding.firstText.text = fragment.getString(R.string.belrenia)
                    SystemClock.elapsedRealtime()
                    listOf(fragment.binding.secondView, fragment.binding.fourthView, fragment.binding.firstView, fragment.binding.fifthView, fragment.binding.thirdView).forEach { view ->
                        q0_2.z(view, HideViewCallback(view, 0), 1)
                    }
                    // The coroutine runs in the view's lifecycle scope, so it is cancelled when
                    // the fragment's view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch(block = BelreniaRestartCoroutine(fragment))
                    fragment.autoHide.apply {
                        hideJob?.cancel()
                        isPaused = true
                    }
                    (fragment.activity as? MainActivity)?.let {
                        fragment.reviewPromptManager.requestReview(RequestModel.BELRENIA_COMPLETED,it)
                    }
                } else {
                    if (previousMode == Instances.secondary) {
                        fragment.belreniaMode = Instances.tertiary
                        fragment.isFinished = false
                        fragment.binding.secondText.visibility = View.GONE
                        (fragment.binding.secondView as android.widget.ImageView).setImageResource(R.drawable.custom_breath)
                        // An empty selectedSoundName leaves the current title. Otherwise, the last
                        // phase label or period from modes 1 and 2 returns as the title.
                        if (fragment.selectedSoundName.isNotEmpty()){
                            fragment.binding.firstText.text=fragment.selectedSoundName
                        }
                        SystemClock.elapsedRealtime()
                        fragment.binding.firstText.animate().cancel()
                        fragment.binding.firstText.alpha = 1f
                        // Each view has its animations cancelled and is forced back to full
                        // opacity, visible and interactive. This includes sixthView, which the
                        // true branch does not pass to q0_2.z.
                        listOf(fragment.binding.secondView, fragment.binding.fourthView, fragment.binding.firstView, fragment.binding.fifthView, fragment.binding.thirdView,fragment.binding.sixthView ).forEach { view ->
                            view.animate().cancel()
                            view.clearAnimation()
                            view.alpha = 1f
                            view.visibility = View.VISIBLE
                            view.isClickable = true
                            view.isFocusable = true
                            view.isEnabled = true
                        }
                        fragment.autoHide.apply {
                            hideJob?.cancel()
                            isPaused = true
                        }
                        fragment.autoHide.restart()
                        val arrowPrompt = fragment.binding.seventhView
                        val fade = AlphaAnimation(1f, 0f).apply { duration = 300 }
                        // The fade starts only when the arrow is not already invisible, so
                        // repeated events do not replay it.
                        if (arrowPrompt.visibility != View.INVISIBLE) {
                            arrowPrompt.startAnimation(fade)
                            arrowPrompt.visibility = View.INVISIBLE
                        }
                        fragment.autoHide.show()

                    }
                }
            }
        }
    }
}
