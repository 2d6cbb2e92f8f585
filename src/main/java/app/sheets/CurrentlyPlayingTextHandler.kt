/*
 * A value callback split by kind. Kind 0 takes a String, letter-spaces its characters at index 2
 * and 5, and shows it in the scrollCarousel TextView. Other kinds take a Boolean and close the
 * sheet when it is true.
 */
package app.sheets

import android.widget.TextView

import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment

class CurrentlyPlayingTextHandler(
    private val fragment: CurrentlyPlayingTimerManagerBottomSheetDialogFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> textHandler(value as String?)
            else -> isPlayingHandler(value as Boolean?)
        }
    }

    // Text
    private fun textHandler(text: String?) {
        // A null text throws here. Text shorter than six characters makes the second setSpan
        // throw, since spans cover indices 2..3 and 5..6. For "12:34:56" they cover the two
        // colons.
        val spannableText = android.text.SpannableString(text!!)

        spannableText.setSpan(
            app.analytics.LetterSpacingSpan(),
            2,
            3,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableText.setSpan(
            app.analytics.LetterSpacingSpan(),
            5,
            6,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        (fragment.binding?.scrollCarousel as TextView?)?.text = spannableText
    }

    // Is playing
    private fun isPlayingHandler(isPlaying: Boolean?) {
        // Only true dismisses; false and null leave the sheet open.
        if (isPlaying == true) {
            fragment.dismiss()
        }
    }
}
