/*
 * Keeps a length counter under the something-else input current. On every edit it writes the
 * current length and maxLength into a formatted string and switches the label's colour once the
 * limit is reached. The other two TextWatcher callbacks do nothing.
 */
package app.onboarding2

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util2.NumberFormatter
import com.project.rbxproject.Onboarding.SomethingElseFragment

class SomethingElseTextWatcher(
    private val fragment: SomethingElseFragment,
    private val maxLength: Int,
) : TextWatcher {
    /**
     * Left empty, because all updating happens in onTextChanged.
     */
    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int,
    ) {}

    /**
     * The colour switches at maxLength itself. For example, with maxLength 200, a length of 199
     * uses the second colour, while 200 or more uses the first.
     */
    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int,
    ) {
        // Update counter text - use getString with format args
        (fragment.binding.convertSourceLabel as TextView).text =
            fragment.getString(
                2132017327,
                NumberFormatter.format(s.length),
                NumberFormatter.format(maxLength),
            )

        // Update counter color based on length
        if (s.length >= maxLength) {
            (fragment.binding.convertSourceLabel as TextView).setTextColor(
                ContextCompat.getColor(fragment.requireContext(), 2131100748),
            )
        } else {
            (fragment.binding.convertSourceLabel as TextView).setTextColor(
                ContextCompat.getColor(fragment.requireContext(), 2131100737),
            )
        }
    }
}
