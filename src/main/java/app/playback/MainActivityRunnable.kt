/*
 * Three tasks posted by MainActivity, chosen by kind: fade in the home screen, clear the animation
 * flag, or reset the plan picker; any kind above 1 takes the reset.
 */
package app.playback

import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.custom.DisplayOnlySeekBar
import com.project.rbxproject.ui.fragments.HomeFragment

/**
 * Runnables posted by [MainActivity]; [kind] selects the task.
 */
class MainActivityRunnable(
    private val activity: MainActivity,
    private val kind: Int     // 0-2
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Every step is a safe call or cast, so nothing happens if there is no nav host,
                // no primary fragment, or a fragment other than HomeFragment.
                val navFragment = activity.navHostFragment?.childFragmentManager?.primaryNavigationFragment
                val hf = navFragment as? HomeFragment
                hf?.view?.apply {
                    alpha = 0f
                    animate().alpha(1f).setDuration(500L).start()
                }
            }

            1 -> {
                activity.isAnimating = false
            }

            else -> {
                (activity.binding.planPicker as DisplayOnlySeekBar).progress = 0
            }
        }
    }
}
