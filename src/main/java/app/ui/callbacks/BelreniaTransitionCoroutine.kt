package app.ui.callbacks

import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.ui.fragments.BelreniaFragment
import kotlinx.coroutines.delay

suspend fun runBelreniaTransition(fragment: BelreniaFragment) {
    q0_2.y(fragment.binding.viewPager)
    q0_2.A(fragment.binding.backgroundImage)
    delay(300)
    // selectedPosition must be a valid index into exercises.
    q0_2.l(fragment.binding.backgroundImage, fragment.exercises[fragment.selectedPosition].mainBackgroundImage)
    q0_2.w(fragment.binding.backgroundImage)
    q0_2.v(fragment.binding.viewPager)
    fragment.binding.viewPager.setCurrentItem(fragment.selectedPosition, false)
    fragment.highlightTabIcon(fragment.selectedPosition)
    // If cancelled during the delay, these lines never run and tabs stay disabled.
    fragment.isTabChanging = false
    fragment.enableTabs()
}
