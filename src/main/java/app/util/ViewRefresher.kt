package app.util

import android.view.View

/** Redraws a view tree after a sound starts (AmbientSoundCoroutine passes the activity's content root). */
object ViewRefresher {
    fun refresh(view: View) {
        view.invalidate()
    }
}
