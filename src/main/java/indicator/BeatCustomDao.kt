package indicator

import android.view.View
import android.widget.ImageView
import app.home.model.PlayState2
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * The download state of a sound row: a spinner while the sound downloads, the download arrow while
 * it still has to be fetched, nothing once it is there.
 */
class BeatCustomDao(val imageView: ImageView, val progress: CircularProgressIndicator) {

    fun bindState(soundId: String?, state: PlayState2) {
        imageView.tag = soundId
        imageView.visibility = if (state == PlayState2.ARROW) View.VISIBLE else View.GONE
        progress.visibility = if (state == PlayState2.SPINNER) View.VISIBLE else View.GONE
    }

    fun reset() {
        imageView.visibility = View.GONE
        progress.visibility = View.GONE
    }
}
