package callbacks

import android.widget.AutoCompleteTextView
import android.widget.ImageView

/**
 * Stands in for the drop-down end icon of an exposed drop-down menu (the Material text field's own
 * delegate is internal to the library): a touch on the field opens or closes the list, and the icon
 * is checked while it is open.
 */
class RemoteValue(val field: AutoCompleteTextView, val iconView: ImageView) {
    var isFocused = false
    var justToggled = false
    var lastToggleTime = Long.MAX_VALUE

    fun setChecked(checked: Boolean) {
        iconView.isActivated = checked
    }

    fun refreshState() = setChecked(field.isPopupShowing)

    fun toggle() {
        // A lift right after the list closed itself (justToggled) does not open it again.
        if (justToggled) return
        if (field.isPopupShowing) field.dismissDropDown() else field.showDropDown()
        refreshState()
    }
}
