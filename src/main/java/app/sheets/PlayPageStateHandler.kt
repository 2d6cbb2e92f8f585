/*
 * A single callback type serving several play-page observers, where caseId decides what the value
 * p1 carries: tone type, ambient list, selection count, play state, mix title, an overlay flag or
 * a session-reset flag. Each case casts p1 to the type it expects, so a value of the wrong type
 * throws ClassCastException. Where binding is touched it is read through safe calls, and case 0
 * returns early if binding, the toggle or either color is null.
 */
package app.sheets

import android.view.View
import android.view.animation.TranslateAnimation
import app.analytics.ToneType
import app.util2.NumberFormatter
import adapters.SessionBeatAdapter
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.R
import com.project.rbxproject.Data.AmbientItem

class PlayPageStateHandler(
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val caseId: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (caseId) {
            0 -> {
                // A null type counts as not isochronic, so it unchecks the toggle.
                val type = p1 as ToneType?
                with(fragment) {
                    val isIso = type == ToneType.ISOCHRONIC_TONE
                     val b = binding ?: return
                     val toggle = b.favoriteToggle ?: return
                     val ac = primaryColor ?: return
                     val ic = secondaryColor ?: return
                     // Sync the tone toggle and slide the selector under the chosen label
                     if (toggle.isChecked != isIso) {
                         binding?.favoriteToggle?.isChecked = isIso
                         updateIsochronicSubtitle(isIso)

                         // The selector moves by one separatorTwo width, and a missing separator
                         // gives 0, so nothing slides. With a 240px separator it goes from 0 to
                         // 240 when switching to isochronic and from 240 back to 0 otherwise.
                         val animationDistance = b.separatorTwo?.width?.toFloat() ?: 0f
                         val animation = if (isIso) {
                             // The active color ac marks the label on the chosen side and ic the
                             // other.
                             b.emptyText?.setTextColor(ac)
                             b.reviewText?.setTextColor(ic)
                             TranslateAnimation(0f, animationDistance, 0f, 0f)
                         } else {
                             b.emptyText?.setTextColor(ic)
                             b.reviewText?.setTextColor(ac)
                             TranslateAnimation(animationDistance, 0f, 0f, 0f)
                         }.apply {
                             // Zero duration with fillAfter jumps the separator straight to its
                             // end position and keeps it there rather than snapping back.
                             duration = 0
                             fillAfter = true
                         }
                         b.separatorTwo?.startAnimation(animation)
                     }
                }
            }
            1 -> fragment.updateAmbientList(p1 as List<AmbientItem>)
            2 -> {
                // A count above zero hides the info text and shows the action button; zero or less
                // does the reverse.
                val count = p1 as Int
                with(fragment) {
                    val b = binding
                    if (count > 0) {
                        PlayPageBottomSheetDialogFragment.fadeOut(b?.infoTextOne)
                        PlayPageBottomSheetDialogFragment.fadeIn(b?.actionButtonOne)
                    } else {
                        PlayPageBottomSheetDialogFragment.fadeIn(b?.infoTextOne)
                        PlayPageBottomSheetDialogFragment.fadeOut(b?.actionButtonOne)
                    }
                    // Shows count against ambientLimit, both formatted by NumberFormatter, e.g. 3
                    // of 10.
                    b?.infoTextFive.let {
                        it?.text = getString(
                            R.string.docked_play_symbols,
                            NumberFormatter.format(count),
                            NumberFormatter.format(ambientLimit)
                        )
                    }
                }
            }
            3 -> {
                val isPlaying = p1 as Boolean
                with(fragment) {
                    // The fragment's flag is set before the branches so anything they call sees
                    // the new state.
                    this.isPlaying = isPlaying
                    // The fade starts only while isTransitioning is false, so a second one is not
                    // stacked on a running one.
                    if (isPlaying && !isTransitioning) {
                        showFadeTransition()
                    } else if (!isPlaying) {
                        hideOverlay()
                        binding?.subtitleText?.text = getString(R.string.play_page_time_to_relax)
                        // The sheet is reconfigured only when stateCode is 0.
                        if (stateCode == 0) {
                            configureBottomSheet()
                        }
                    }
                    if (isPlaying) {
                        // No title comes with this event, so on play it is refreshed from the mix
                        // view model's last message.
                        updateMixTitle(getMixViewModel().lastMessage.value)
                    }
                }
            }
            4 -> {
                with(fragment) {
                    // A new title while playing also starts the fade when no transition is
                    // running; the title is applied in either case, null included.
                    if (isPlaying && !isTransitioning) {
                        showFadeTransition()
                    }
                    updateMixTitle(p1 as String?)
                }
            }
            5 -> {
                // Only true hides the overlay and restores the idle subtitle; false leaves the
                // sheet as is.
                if (p1 as Boolean) {
                    fragment.apply {
                        hideOverlay()
                        binding?.subtitleText?.text = getString(R.string.play_page_time_to_relax)
                    }
                }
            }
            else -> {
                // Comparing with == true means null or non-Boolean values are ignored rather than
                // throwing.
                if (p1 == true) {
                    fragment.apply {
                        // Reset the session list so the first item is highlighted again
                        sessionBeatAdapter?.let { adapter ->
                            adapter.selectedIndex = 0
                            adapter.previousIndex = -1
                            adapter.paused = false
                            // Each holder is restyled by position: item 0 gets the normal text
                            // color and a visible loading animation, and the rest get the faded
                            // color with the animation hidden. Every row's time text is reset from
                            // durationsMs at the same index, so durationsMs needs at least as many
                            // entries as holders.
                            adapter.holders.forEachIndexed { i, holder ->
                                val durations = adapter.durationsMs
                                val itemContext = adapter.context
                                if (i == 0) {
                                    holder.loadingAnimation.visibility = View.VISIBLE
                                    holder.nameText.setTextColor(itemContext.resources.getColor(R.color.colorText))
                                    holder.artistText.setTextColor(itemContext.resources.getColor(R.color.colorText))
                                    holder.tagOneText.setTextColor(itemContext.resources.getColor(R.color.colorText))
                                    holder.tagTwoText.setTextColor(itemContext.resources.getColor(R.color.colorText))
                                    val textView = holder.tagThreeText
                                    textView.setTextColor(itemContext.resources.getColor(R.color.colorText))
                                    SessionBeatAdapter.setTimeText(durations[i], textView)
                                } else {
                                    holder.loadingAnimation.visibility = View.INVISIBLE
                                    holder.nameText.setTextColor(itemContext.resources.getColor(R.color.colorNewWhiteFade))
                                    holder.artistText.setTextColor(itemContext.resources.getColor(R.color.colorNewWhiteFade))
                                    holder.tagOneText.setTextColor(itemContext.resources.getColor(R.color.colorNewWhiteFade))
                                    holder.tagTwoText.setTextColor(itemContext.resources.getColor(R.color.colorNewWhiteFade))
                                    val textView = holder.tagThreeText
                                    textView.setTextColor(itemContext.resources.getColor(R.color.colorNewWhiteFade))
                                    SessionBeatAdapter.setTimeText(durations[i], textView)
                                }
                            }
                        }
                        // Cleared even when sessionBeatAdapter is null, since this sits outside
                        // the let.
                        getSoundsViewModel().isRunning.value = false
                    }
                }
            }
        }
    }
}
