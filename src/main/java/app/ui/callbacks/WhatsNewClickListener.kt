/*
 * Dismisses the What's New fragment on any click; both kind branches make the same dismissWhatsNew
 * call.
 */
package app.ui.callbacks

import android.view.View
import com.project.rbxproject.ui.fragments.WhatsNewFragment

internal class WhatsNewClickListener(
    private val owner: WhatsNewFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> owner.dismissWhatsNew()
            else -> owner.dismissWhatsNew()
        }
    }
}
