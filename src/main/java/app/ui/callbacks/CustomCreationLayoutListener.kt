/*
 * Layout listener that acts once, on the view's next layout pass, and then hands off to the custom
 * creation fragment. It reads whether the generator mode is isochronic and passes that flag to
 * runWhenLaidOut. Kind 0 tags the call "onResume.doOnLayout" and every other kind tags it
 * "doOnLayout".
 */
package app.ui.callbacks

import android.view.View
import app.nordeza.ui.BeatMode
import com.project.rbxproject.ui.fragments.CustomCreationFragment

class CustomCreationLayoutListener(
    val fragment: CustomCreationFragment,
    val kind: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, l: Int, t: Int, r: Int, b: Int,
        oldl: Int, oldt: Int, oldr: Int, oldb: Int,
    ) {
        when (kind) {
            0 -> {
                // Unregistering first makes this a one-shot listener, since otherwise every later
                // layout pass would run the post-layout work again.
                v.removeOnLayoutChangeListener(this)
                // The flag is true only for BeatMode.ISOCHRONIC and false for every other
                // generator type.
                val inCarrierMode = fragment.beatViewModel.state.value.generatorType == BeatMode.ISOCHRONIC
                fragment.runWhenLaidOut("onResume.doOnLayout", inCarrierMode)
            }
            else -> {
                v.removeOnLayoutChangeListener(this)
                val inCarrierMode =
                    fragment.beatViewModel.state.value.generatorType == BeatMode.ISOCHRONIC
                // The width and mode are read but not used further.
                val currentWidth = fragment.binding!!.contentView.width
                val mode = fragment.beatViewModel.state.value.generatorType.toString()
                fragment.runWhenLaidOut("doOnLayout", inCarrierMode)
            }
        }
    }
}
