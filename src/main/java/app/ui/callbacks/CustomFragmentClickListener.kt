/*
 * Handles clicks on the custom fragment's speed dial, with the constructor's type code choosing
 * the action. Type 0 opens the menu by setting fabMenuOpen and animating the overlay, the add
 * button and three item rows. If the menu is already open, type 0 closes it with
 * animateFabGroupOut, which type 1 always does. Types 2 and 3 move the tab and pager to page 1 or
 * 2, launch a delayed notice and log an event. Other types pick a playback surface from the
 * playing count and player state, then close the menu.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.newBeatItem
import com.project.rbxproject.ui.fragments.newMixItem
import com.project.rbxproject.ui.fragments.dimOverlay
import com.project.rbxproject.ui.fragments.addButton
import com.project.rbxproject.ui.fragments.pagerView
import com.project.rbxproject.ui.fragments.newSessionItem
import com.project.rbxproject.ui.fragments.tabView

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.BottomSheetDialogFragments.MixAlreadyExistBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.launch

class CustomFragmentClickListener(private val fragment: CustomFragment, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                if (fragment.fabMenuOpen) {
                    fragment.animateFabGroupOut()
                } else {
                    // Set before the animations start, so the next type 0 click takes the closing
                    // path.
                    fragment.fabMenuOpen = true
                    val binding = fragment.binding
                    if (binding != null) {
                        // The visibility event is sent only when seenItems.add reports the key as
                        // newly added, so later openings do not log it again.
                        if (fragment.seenItems.add("custom_creation_entry")) {
                            fragment.mixpanelWrapper.track(
                                "content_section_visible",
                                mapOf(
                                    Pair("source_surface", "library"),
                                    Pair("section", "custom_creation_entry")
                                )
                            )
                        }
                        val overlay = binding.dimOverlay
                        overlay.setVisibility(0)
                        overlay.animate().alpha(0.45f).setDuration(280).setInterpolator(AccelerateDecelerateInterpolator()).setListener(null).start()
                        val llTwo = binding.addButton
                        // setListener(null), here and below, clears any listener an earlier
                        // animation left on the view's reused animator, so that listener does not
                        // fire when this animation ends.
                        llTwo.animate().rotation(45f).setDuration(300).setInterpolator(OvershootInterpolator(1.5f)).setListener(null).start()
                        // Stagger counter: the beat, session and mix rows start after 0, 55 and
                        // 110 ms (index times 55).
                        var iIndex = 0
                        val gViews = arrayOf(
                            binding.newBeatItem as LinearLayout,
                            binding.newSessionItem as LinearLayout,
                            binding.newMixItem as LinearLayout
                        )
                        // One interpolator shared by all speed dial items
                        val interpolator = OvershootInterpolator(1.5f)
                        val it = listOf(*gViews).iterator()
                        while (it.hasNext()) {
                            val llg = it.next()
                            llg.setVisibility(0)
                            llg.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .alpha(1f)
                                .translationY(fragment.fabAnimationState.computeTranslation())
                                .setDuration(250)
                                .setStartDelay(iIndex++ * 55L)
                                .setInterpolator(interpolator)
                                .setListener(null)
                                .start()
                        }
                    }
                }
            }
            1 -> {
                fragment.animateFabGroupOut()
            }
            // Selects tab 1 and moves the pager to page 1, each only when the binding is present.
            // It then starts the delayed notice in the view lifecycle scope, which is cancelled
            // when the view is destroyed.
            2 -> {
                val tabBinding = fragment.binding
                if (tabBinding != null) {
                    (tabBinding.tabView as TabLayout).getTabAt(1)?.select()
                }
                val pagerBinding = fragment.binding
                if (pagerBinding != null) {
                    (pagerBinding.pagerView as ViewPager).setCurrentItem(1)
                }
                fragment.viewLifecycleOwner.lifecycleScope.launch { CustomFragmentDelayedNotice(fragment).run() }
                fragment.mixpanelWrapper.track("custom_speed_dial_new_beat")
            }
            // Same as type 2 but for index 2, with the alternate notice and its own analytics
            // event.
            3 -> {
                val tabBinding = fragment.binding
                if (tabBinding != null) {
                    (tabBinding.tabView as TabLayout).getTabAt(2)?.select()
                }
                val pagerBinding = fragment.binding
                if (pagerBinding != null) {
                    (pagerBinding.pagerView as ViewPager).setCurrentItem(2)
                }
                fragment.viewLifecycleOwner.lifecycleScope.launch { CustomFragmentAltDelayedNotice(fragment).run() }
                fragment.mixpanelWrapper.track("custom_speed_dial_new_session")
            }
            else -> {
                // The count of sounds playing; a null count is treated as zero, which leads to the
                // play-page sheet.
                val selectedCount = fragment.sessionViewModel.playingCount.value
                if ((selectedCount ?: 0) > 0) {
                    // Something is playing. A player state that is playing gets the delayed hide;
                    // a null or non-playing state gets the already-exists sheet.
                    val mixState = fragment.libraryViewModel.playerStateLive.value
                    if (mixState != null && mixState.isPlaying) {
                        fragment.viewLifecycleOwner.lifecycleScope.launch { customFragmentDelayedHide(fragment) }
                    } else {
                        // The sheet is flagged as a library mix and uses the fragment as both its
                        // presenter and its view model.
                        val dialog = MixAlreadyExistBottomSheetDialogFragment()
                        val arg = Bundle()
                        arg.putBoolean("isLibraryMix", true)
                        dialog.arguments = arg
                        dialog.presenter = fragment
                        dialog.viewModel = fragment
                        dialog.show(fragment.parentFragmentManager, dialog.tag)
                    }
                } else {
                    // With nothing playing, the play page sheet opens only when the host activity
                    // is a MainActivity; otherwise nothing is shown.
                    val activity = fragment.activity as? MainActivity
                    if (activity != null) {
                        activity.showPlayPageSheet(false)
                    }
                }
                // Runs after whichever of the three branches above was taken, so the menu closes
                // in every case.
                fragment.animateFabGroupOut()
            }
        }
    }
}
