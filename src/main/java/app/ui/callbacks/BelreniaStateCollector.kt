/*
 * Turns Boolean premium emissions into UI updates on the belrenia fragment: kind 0 rewrites the
 * caption from the view model's current sound name and the flag, and any other kind pushes the
 * flag into the carousel adapter.
 */
package app.ui.callbacks

import app.tasks.AppUtils
import app.util.LogTail
import com.project.rbxproject.ui.fragments.BelreniaFragment
import kotlinx.coroutines.flow.FlowCollector

class BelreniaStateCollector(
    private val fragment: BelreniaFragment,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the emitted value is not a Boolean.
                val premiumSignal = value as Boolean
                val mode = fragment.belreniaViewModel.soundName.value
                val binding = fragment.binding!!
                binding.caption.text = LogTail.format(fragment.requireContext(),
                    AppUtils.sanitizeBreathingMode(mode, premiumSignal),
                )
            }

            else -> {
                val premium = value as Boolean
                val adapter = fragment.carouselAdapter
                // The update is skipped when there is no adapter or the flag is unchanged, so
                // repeated emissions cause no refresh.
                if (adapter != null && premium != adapter.premium) {
                    adapter.premium = premium
                    adapter.notifyItemRangeChanged(0, adapter.belreniaItemsList.size, "premium_status")
                }
            }
        }
    }
}
