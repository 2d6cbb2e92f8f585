/*
 * Fetches the long description for a beat, shows it in the title text and then reapplies
 * truncation.
 */
package app.sheets

import com.google.android.gms.internal.measurement.C1_2
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

internal class BeatDescriptionLoadCoroutine(
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val beatId: String,
) {
    suspend operator fun invoke() {
        val fullDescription = fragment.getTimerViewModel().getLongDescription(beatId)
        // A null or blank result leaves the current text untouched.
        if (fullDescription.isNullOrBlank()) return

        fragment.binding?.titleText?.let { titleText ->
            val currentId = C1_2.a(fragment.contentId, fragment.title)
            // The fetch suspends, so the shown beat may have changed in the meantime; a result for
            // a stale beat is dropped.
            if (currentId == beatId) {
                titleText.setText(fullDescription)
                fragment.setupTruncatedText()
            }
        }
    }
}
