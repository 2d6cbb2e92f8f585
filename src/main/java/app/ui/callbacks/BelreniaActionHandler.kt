/*
 * Handles one callback input in one of five ways, chosen by ownerType. It either opens a Belrenia
 * exercise session, or shows the premium gate when the exercise is locked, refreshes the header
 * from the timer state, or refreshes the caption from the breathing mode. The timer branches read
 * isTimerActive and timerDuration from belreniaViewModel, falling back to "2 min" when no duration
 * is set. The binding is force-unwrapped, so the handler may only be invoked while the fragment's
 * view exists.
 */
package app.ui.callbacks

import android.widget.TextView
import app.navigation.NavigationUtil
import app.sound.model.BelreniaDataItem
import app.tasks.AppUtils
import app.util.LogTail
import com.google.android.gms.internal.measurement.f2_2
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaFragment

/**
 * ownerType fixes the expected input type: 0 BelreniaDataItem, 1 Boolean, 3 String, others
 * String?. Any other type throws ClassCastException.
 */
class BelreniaActionHandler(
    private val f: BelreniaFragment,
    private val ownerType: Int
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (ownerType) {
            0 -> {
                val belrenia = input as BelreniaDataItem
                val hasProAccess = f.subscriptionRepository.hasProAccess()
                // The exercise is picked by selectedPosition, not by the passed item, which only
                // supplies the gate's analytics labels; locked exercises are gated only without
                // pro access.
                if (!hasProAccess && f.exercises[f.selectedPosition].isLocked) {
                    (f.activity as? MainActivity)?.let { mainActivity ->
                        mainActivity.showPremiumGate("Belrenia", "Belrenia", "Belrenia ${belrenia.analyticsTitle}", content_id = belrenia.belreniaType.name, content_type = "belrenia")
                    }
                } else {
                    f.belreniaViewModel.pattern = BelreniaFragment.trackingName(f.selectedPosition)

                    (f.activity as? MainActivity)?.fadeOutBottomNav()
                    // Sequences and the selected exercise are set before navigate is called, so
                    // they are already in place when the session destination opens.
                    f.belreniaViewModel.sequences.value = f.exercises[f.selectedPosition].sequences
                    f.belreniaViewModel.selectedExercise.value = f.exercises[f.selectedPosition]
                    NavigationUtil.navigate(
                        androidx.navigation.fragment.NavHostFragment.findNavController(f),
                        R.id.action_belreniaFragment_to_belreniaSessionFragment,
                    )
                }
            }
            1 -> {
                val isActive = input as Boolean
                // The header is reset to the duration only when the timer turns inactive.
                if (!isActive) {
                    (f.binding!!.header as TextView).text = f2_2.f(
                        f.resources,
                        f.belreniaViewModel.timerDuration.value ?: "2 min"
                    )
                }
            }
            2 -> {
                // When the timer is active, the passed value is force-unwrapped, so null throws;
                // otherwise the input is ignored.
                val timerValue = input as String?
                if (f.belreniaViewModel.isTimerActive.value == true) {
                    (f.binding!!.header as TextView).text = f2_2.k(f.resources, timerValue!!)
                } else {
                    (f.binding!!.header as TextView).text = f2_2.f(
                        f.resources,
                        f.belreniaViewModel.timerDuration.value ?: "2 min"
                    )
                }
            }
            3 -> {
                val breathingMode = input as String
                // The raw mode passes through sanitizeBreathingMode with the pro-access flag
                // before it is formatted.
                val mode = AppUtils.sanitizeBreathingMode(breathingMode, f.subscriptionRepository.hasProAccess())
                f.binding!!.caption.text = LogTail.format(f.requireContext(), mode)
            }
            else -> {
                // This runs only when isTimerActive is exactly false; a null value leaves the
                // header unchanged.
                val duration = input as String?
                if (f.belreniaViewModel.isTimerActive.value == false) {
                    (f.binding!!.header as TextView).text = f2_2.f(f.resources, duration!!)
                }
            }
        }
    }
}
