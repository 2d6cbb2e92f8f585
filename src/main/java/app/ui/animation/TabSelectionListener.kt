/*
 * Routes TabLayout events to one of five targets picked by type: a ViewPager, a ViewPager2, a
 * fragment with its own tab strip, a fragment that picks a beat band, or, in the else branch, a
 * fragment that switches between two lists. target is cast inside each branch, so type and target
 * must be passed as a matching pair. Only type 3 reacts to unselect and reselect: it recolors the
 * label on unselect, and on reselect it draws a fresh beat.
 */
package app.ui.animation

import app.nordeza.ui.NordezaBand

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaFragment
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import app.ui.binding.DynamicViewBinding

class TabSelectionListener(val type: Int, val target: Any) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        when (type) {
            0 -> (target as ViewPager).currentItem = tab.position
            1 -> (target as ViewPager2).setCurrentItem(tab.position, true)
            2 -> {
                val tabPos = tab.position
                val fragment = target as BelreniaFragment
                // Returns early while isTabChanging is set, so a selection made during a change
                // does not reach selectTab or alter which tabs are enabled.
                if (fragment.isTabChanging) return
                val tabView = fragment.binding!!.scrollArea as TabLayout
                val tabCount = tabView.tabCount

                // Enables only the selected tab's view. Example: with three tabs and position 1,
                // tabs 0 and 2 become disabled.
                for (i in 0 until tabCount) {
                    tabView.getTabAt(i)?.view?.isEnabled = (i == tabPos)
                }

                fragment.selectTab(tabPos)
            }
            3 -> {
                // Uses the motionLabel child when the custom view has one, or else the custom view
                // itself if it is a TextView. With no custom view, nothing is recolored.
                val label =
                    tab.customView?.findViewById<TextView>(R.id.motionLabel) ?: (tab.customView as? TextView)
                val fragment = target as CustomCreationFragment
                label?.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        2131100737
                    )
                )

                // The beat only changes while the waveform is hidden; the label is recolored
                // either way.
                if (!fragment.isWaveformVisible) {
                    val position = tab.position
                    // Positions outside the band list fall back to DELTA.
                    val band =
                        if (position >= 0 && position < NordezaBand.entries.size) NordezaBand.entries[position] else NordezaBand.DELTA
                    fragment.beatViewModel.randomizeBeatInBand(band)
                    // The seek bar is moved to the freshly randomized beat, so the slider matches
                    // the band just chosen.
                    fragment.binding!!.beatSeekBar.setProgress(fragment.beatViewModel.beatHzMillis)
                    val engine = fragment.audioEngine
                    // Frequencies are pushed only to a playing engine, which keeps its carrier
                    // (low) frequency and takes the band's new beat frequency.
                    if (engine.isPlaying) {
                        val frequency =
                            fragment.beatViewModel.state.value.beat.value
                        engine.setFrequencyRange(engine.lowFrequency, frequency)
                    }
                }
            }
            else -> {
                val pos = tab.position
                val fragment = target as MainAmbientFragment
                // Only positions 0 and 1 update the selected position. Any other position swaps the lists
                // the same way as 0 but leaves the selection unchanged.
                when (pos) {
                    0 -> {
                        fragment.viewModel.selectedPosition.value = 0
                        // A null binding makes the cast of the null result throw. The lists come
                        // from the private extension properties at the end of the file.
                        fragment.fadeInView(fragment.binding?.auxView as RecyclerView)
                        fragment.fadeOutView(fragment.binding?.contentView as RecyclerView)
                    }
                    1 -> {
                        fragment.viewModel.selectedPosition.value = 1
                        fragment.fadeInView(fragment.binding?.contentView as RecyclerView)
                        fragment.fadeOutView(fragment.binding?.auxView as RecyclerView)
                    }
                    else -> {
                        fragment.fadeInView(fragment.binding?.auxView as RecyclerView)
                        fragment.fadeOutView(fragment.binding?.contentView as RecyclerView)
                    }
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Only type 3 reacts, setting the deselected label to its other color with the same label
        // lookup as onTabSelected.
        when (type) {
            0 -> {}
            1 -> {}
            2 -> {}
            3 -> {
                val label =
                    tab.customView?.findViewById<TextView>(R.id.motionLabel) ?: (tab.customView as? TextView)
                label?.setTextColor(
                    ContextCompat.getColor(
                        (target as CustomCreationFragment).requireContext(),
                        2131100791
                    )
                )
            }
        }
    }

    /**
     * Tapping the current tab again draws a new random beat in the same band, the same way
     * selection does, but leaves the label color unchanged.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        when (type) {
            0 -> {}
            1 -> {}
            2 -> {}
            3 -> {
                val fragment = target as CustomCreationFragment
                if (!fragment.isWaveformVisible) {
                    val position = tab.position
                    // Positions outside the band list fall back to DELTA.
                    val band =
                        if (position >= 0 && position < NordezaBand.entries.size) NordezaBand.entries[position] else NordezaBand.DELTA
                    fragment.beatViewModel.randomizeBeatInBand(band)
                    fragment.binding!!.beatSeekBar.setProgress(fragment.beatViewModel.beatHzMillis)
                    val engine = fragment.audioEngine
                    if (engine.isPlaying) {
                        val frequency =
                            fragment.beatViewModel.state.value.beat.value
                        engine.setFrequencyRange(engine.lowFrequency, frequency)
                    }
                }
            }
        }
    }

    private fun onTabRecycled(tab: TabLayout.Tab) {}
    private fun onTabShown(tab: TabLayout.Tab) {}
    private fun onTabHidden(tab: TabLayout.Tab) {}
    private fun onTabLayoutDone(tab: TabLayout.Tab) {}
    private fun onTabStateChanged(tab: TabLayout.Tab) {}
    private fun onTabBound(tab: TabLayout.Tab) {}
    private fun onTabDetached(tab: TabLayout.Tab) {}
    private fun onTabPrepared(tab: TabLayout.Tab) {}
}

// The two lists of the sounds screen (DynamicViewBinding variant 1): sounds, then music.
private val DynamicViewBinding.auxView get() = convertPreviewStub
private val DynamicViewBinding.contentView get() = convertResultView
