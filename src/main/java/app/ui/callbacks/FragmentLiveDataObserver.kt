/*
 * A single LiveData observer whose integer kind decides how a changed value is cast and applied to
 * the owner. It can refresh a home adapter, mark the playing mix, forward into a producer channel,
 * relabel a timer sheet button or apply an onboarding selection. Each branch casts owner and value
 * without checks, so a kind paired with the wrong owner or value type throws ClassCastException.
 */
package app.ui.callbacks

import androidx.lifecycle.Observer
import app.sound.model.MixPlayingState
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment
import com.project.rbxproject.Onboarding.ExperienceWithBinauralBeatsFragment
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.channels.ProducerScope

/** Observer shared by several owners; [kind] selects the branch in onChanged. */
class FragmentLiveDataObserver(
    val kind: Int,
    val owner: Any,
) : Observer<Any?> {
    override fun onChanged(value: Any?) { when (kind) {
        0 -> { val it = value as Int
        (owner as HomeFragment).apply {
                // Only -100 forces a refresh, and any other Int is ignored.
                if (it == -100) {
                    recentlyMadeMixesAdapter?.forceRefreshItems()
                }
            }
        } 
        1 -> { val it = value as MixPlayingState
        (owner as MixFragment).apply {
                // A mix is highlighted only while playing with an id other than -1. For example,
                // isPlaying true with mixId -1 clears the selection.
                if (it.isPlaying && it.mixId != -1) {
                    mixAdapter?.setSelectedMixId(it.mixId, true)
                } else {
                    mixAdapter?.setSelectedMixId(null, false)
                }
            }
        } 
        // trySend never suspends, so onChanged stays non-blocking, and its result is not checked.
        2 -> { (owner as ProducerScope<Any?>).trySend(value) }
        // True shows the return-to-automatic label and false the create-custom label. binding must
        // be non-null here, or !! throws.
        3 -> { val value = value as Boolean
        (owner as CurrentlyPlayingTimerManagerBottomSheetDialogFragment).apply {
                (binding!!.appLogoButton2 as MaterialButton).text =
                    if (value) getString(R.string.return_to_automatic_session)
                    else getString(R.string.create_a_custom_session)
            }
        } 
        else -> { val it = value as Int?
        (owner as ExperienceWithBinauralBeatsFragment).apply {
                // Every kind other than 0 to 3 lands here, and a null value leaves the selection
                // as it was.
                if (it != null) applySelection(it)
            }
        } 
    } }
}
