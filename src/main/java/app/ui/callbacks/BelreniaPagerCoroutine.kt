package app.ui.callbacks

import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.ui.fragments.BelreniaFragment
import kotlinx.coroutines.delay

/**
 * Updates the pager and background image views, waits 300 ms, loads the background
 * of the selected exercise, then moves the pager to the selected page, highlights its
 * tab icon and re-enables the tabs.
 */
internal suspend fun BelreniaFragment.belreniaPagerCoroutine() {
    q0_2.y(binding!!.viewPager)

    q0_2.A(binding!!.backgroundImage)

    // The 300 ms wait happens before the new background loads. After it, binding must still be
    // non-null.
    delay(300)

    // Background image of the selected exercise
    val exercise = exercises[selectedPosition]
    q0_2.l(
        binding!!.backgroundImage,
        exercise.mainBackgroundImage
    )

    q0_2.w(binding!!.backgroundImage)
    q0_2.v(binding!!.viewPager)

    // Set current item and update tab highlight
    binding!!.viewPager.setCurrentItem(selectedPosition, false)
    highlightTabIcon(selectedPosition)
    // Cleared only after the pager and tab icon reflect selectedPosition, just before the tabs
    // become usable again.
    isTabChanging = false
    enableTabs()
}
