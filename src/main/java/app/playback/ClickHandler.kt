/*
 * Click listener that opens the play page sheet when kind is 0 and toggles play/pause for any
 * other kind.
 */
package app.playback

import android.view.View
import com.project.rbxproject.MainActivity

class ClickHandler(
    private val activity: MainActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.showPlayPageSheet(false)
            else -> activity.togglePlayPause()
        }
    }
}
