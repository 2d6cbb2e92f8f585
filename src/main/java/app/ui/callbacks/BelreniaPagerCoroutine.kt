package app.ui.callbacks

import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.ui.fragments.BelreniaFragment
import kotlinx.coroutines.delay

/**
 * Updates the pager and background image views, waits 300 ms, loads the background
 * of the selected exercise, then moves the pager to the selected page, highlights its
 * tab icon and re-enables the tabs.
 */
internal suspend fun BelreniaFragment.belreniaPagerCoroutine() {
    q0_2.y((binding!!.tabs as ViewPager2))

    q0_2.A((binding!!.avatar as ImageView))

    // The 300 ms wait happens before the new background loads. After it, binding must still be
    // non-null.
    delay(300)

    // Background image of the selected exercise
    val exercise = exercises[selectedPosition]
    q0_2.l(
        (binding!!.avatar as ImageView),
        exercise.mainBackgroundImage
    )

    q0_2.w((binding!!.avatar as ImageView))
    q0_2.v((binding!!.tabs as ViewPager2))

    // Set current item and update tab highlight
    (binding!!.tabs as ViewPager2).setCurrentItem(selectedPosition, false)
    BelreniaFragment.highlightTab(this, selectedPosition)
    // Cleared only after the pager and tab icon reflect selectedPosition, just before the tabs
    // become usable again.
    isTabChanging = false
    BelreniaFragment.enableTabs(this)
}
