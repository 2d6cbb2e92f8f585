package callbacks

import android.view.View
import android.widget.EditText

/**
 * Stands in for the clear-text end icon of a text field (the Material text field's own delegate is
 * internal to the library): the icon shows while the field has focus and text; a click clears it.
 */
class ClearableField(var inputField: EditText?, val iconView: View) {

    fun shouldShowIcon(): Boolean {
        val field = inputField ?: return false
        return field.hasFocus() && !field.text.isNullOrEmpty()
    }

    fun setIconVisible(visible: Boolean) {
        iconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun refreshState() = setIconVisible(shouldShowIcon())
}
