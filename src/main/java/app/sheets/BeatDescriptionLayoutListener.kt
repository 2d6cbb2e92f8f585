/*
 * Runs once after the title text is laid out. It shortens an overflowing description and sends one
 * analytics event for each newly shown beat, then unregisters itself.
 */
package app.sheets

import android.view.ViewTreeObserver
import com.google.android.gms.internal.measurement.C1_2
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

internal class BeatDescriptionLayoutListener(
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val description: String,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The line count is only final after layout; the double-bang throws if the binding or
        // titleText is null at that point.
        val wasTruncated = fragment.binding?.titleText?.getLineCount()!! >= fragment.maxLines
        if (wasTruncated) {
            fragment.binding?.titleText!!.let { fragment.applyHighlightSpans(it) }
            fragment.truncateTextToFit(description)
        }

        val currentBeatId = C1_2.a(fragment.contentId, fragment.title)
        // Deduplicates by beat id, so the event fires only for a non-blank description of a beat
        // other than lastBeatId.
        if (currentBeatId != null && description.isNotBlank() && fragment.lastBeatId != currentBeatId) {
            fragment.lastBeatId = currentBeatId
            fragment.lastDescription = null
            fragment.lastWasTruncated = wasTruncated
            // Counts whitespace-separated words; for example, "  calm  morning walk " gives 3
            // after trim.
            fragment.descriptionWordCount = description.trim().split("\\s+".toRegex()).size
            fragment.mixpanelWrapper.trackEventWithProperties(
                "beat_description_shown",
                mapOf(
                    "beat_id" to currentBeatId,
                    "description_word_count" to fragment.descriptionWordCount,
                    "was_truncated" to wasTruncated,
                ),
            )
        }
        // Removing the listener stops later layout passes from repeating the truncation and the
        // tracking.
        fragment.binding?.titleText?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
