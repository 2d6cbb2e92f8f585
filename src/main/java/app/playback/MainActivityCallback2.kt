/*
 * Gives MainActivity a no-argument callback whose branch is fixed at construction: the two public
 * constructors differ only in argument order, and that order selects kind. Both branches work
 * directly on the activity's views, view models and fragment manager, so invoke belongs on the
 * thread that owns those views.
 */
package app.playback

import android.view.View
import android.widget.ImageView
import app.audio.MixActionsHandler
import app.nordeza.ui.ShimmerOverlay
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.custom.SessionPictureGrid

/**
 * Callback run by [MainActivity].
 *  kind=0: turns the banner blur off and, when [yes] is set and the sound count is zero,
 *          resets the player bar.
 *  kind=1: optionally hides the play-page sheet, then hands [MainActivity.appHost] to the
 *          mix actions handler.
 */
class MainActivityCallback2 private constructor(
    private val activity: MainActivity,
    private val kind:     Int,
    private val yes:      Boolean,
) : () -> Unit {
    /**
     * Putting the activity first selects kind 0, the blur and player-bar reset.
     */
    constructor(activity: MainActivity, yes: Boolean) : this(activity, 0, yes)
    /**
     * Putting the boolean first selects kind 1; swapping the arguments silently switches the
     * behaviour.
     */
    constructor(yes: Boolean, activity: MainActivity) : this(activity, 1, yes)

    override fun invoke() {
        when (kind) {
            0 -> {
                activity.bannerControllerA?.setBlurEnabled(false)
                if (yes) {
                    // A null sound count counts as zero. The reset also needs the session to be
                    // not active, and a null isActive counts as not active.
                    val count = activity.mainViewModel.soundCount.value ?: 0
                    if (count == 0 && activity.sessionViewModel.isActive.value != true) {
                        activity.binding.subtitleView.text = activity.getString(2132017873)
                        activity.binding.soundCountView.text =
                            activity.resources.getQuantityString(2131886092, 0, 0)
                        (activity.binding.placeholderImage as ImageView).visibility = View.VISIBLE
                        (activity.binding.soundImage1 as ImageView).visibility = View.GONE
                        (activity.binding.soundImage2 as ImageView).visibility = View.GONE
                        (activity.binding.soundImage3 as ImageView).visibility = View.GONE
                        (activity.binding.soundImage4 as ImageView).visibility = View.GONE
                        (activity.binding.soundImage5 as ImageView).visibility = View.GONE
                        // By this point the bar shows the placeholder and all five sound images
                        // are gone.
                        val picture: View = activity.binding.sessionPictureGrid as SessionPictureGrid
                        // Stop the overlay attached to the picture grid, if it is still running
                        val overlay = picture.getTag(2131362106) as? ShimmerOverlay
                        // The stopped check makes a repeated invoke skip an overlay that is
                        // already stopped.
                        if (overlay != null && !overlay.stopped) {
                            overlay.fadingOut = true
                            overlay.stopped = true
                            overlay.stopAnimation()
                            overlay.refresh()
                        }
                    }
                }
            }
            else -> {
                if (yes) {
                    // The sheet is hidden first, but the delete dialog is requested whether or not
                    // yes is set.
                    activity.showPlayPageSheet(false)
                }
                (activity.lazyFragmentManager.value as MixActionsHandler).showDeleteMixDialog(activity.appHost)
            }
        }
    }
}
