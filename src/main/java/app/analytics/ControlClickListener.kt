/*
 * Routes clicks on the volume controls to VolumeSeekbarController, choosing the action by the kind
 * fixed at construction; the first two kinds restart the auto-hide timer, the others do not.
 */
package app.analytics

import android.view.View

class ControlClickListener(
    val owner: VolumeSeekbarController,
    val kind: Int,
) : View.OnClickListener {
    // kind 0: progress icon, 1: mute toggle, otherwise: volume container visibility toggle
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                owner.autoHide.resetTimer()
                val callback = owner.progressListener
                if (callback != null) {
                    val seekbar = owner.seekbar
                    callback.invoke(seekbar.progress)
                }
            }
            1 -> {
                owner.autoHide.resetTimer()
                val nextMuted = !owner.isMuted()
                owner.setMuted(nextMuted)
                owner.updateVolumeUi()
            }
            else -> {
                // A null visibility counts as hidden, so the first click shows the container.
                val currentVisibility = owner.viewModel.volumeVisible.value == true
                val nextVisibility = !currentVisibility
                owner.viewModel.volumeVisible.value = nextVisibility
                owner.viewModel.prefs.putBoolean2("BELRENIA_VOLUME_VISIBILITY", nextVisibility)
                // The icon refresh reads volumeVisible, so it must run after the new value is set.
                owner.updateProgressIcon()
            }
        }
    }
}
