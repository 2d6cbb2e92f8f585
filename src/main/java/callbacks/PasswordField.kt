package callbacks

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView

/**
 * Stands in for the password-toggle end icon of a text field (the Material text field's own delegate
 * is internal to the library): the icon is checked while the text shows in plain.
 */
class PasswordField(var passwordView: EditText?, val iconView: ImageView) {

    fun refreshState() {
        iconView.isActivated = passwordView?.transformationMethod !is PasswordTransformationMethod
    }
}
