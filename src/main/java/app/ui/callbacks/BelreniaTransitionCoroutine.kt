/*
 * Performs calls on the tabs pager and the avatar image around a 300 ms suspension. It then sets
 * the avatar to the selected exercise's main background image and jumps the pager to
 * selectedPosition without smooth scrolling. Last, it highlights that tab, clears isTabChanging
 * and re-enables the tabs.
 */
package app.ui.callbacks

import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.ui.fragments.BelreniaFragment
import kotlinx.coroutines.delay

suspend fun runBelreniaTransition(fragment: BelreniaFragment) {
    q0_2.y((fragment.binding!!.tabs as ViewPager2))
    q0_2.A((fragment.binding!!.avatar as ImageView))
    // The binding is read again after this delay, so it must still be non-null then or the !!
    // throws.
    delay(300)
    q0_2.l((fragment.binding!!.avatar as ImageView), fragment.exercises[fragment.selectedPosition].mainBackgroundImage)
    q0_2.w((fragment.binding!!.avatar as ImageView))
    q0_2.v((fragment.binding!!.tabs as ViewPager2))
    (fragment.binding!!.tabs as ViewPager2).setCurrentItem(fragment.selectedPosition, false)
    BelreniaFragment.highlightTab(fragment, fragment.selectedPosition)
    fragment.isTabChanging = false
    BelreniaFragment.enableTabs(fragment)
}
