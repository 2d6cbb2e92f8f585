package app.pictures

import android.view.View
import android.view.ViewGroup

/** The pictures of a session card's grid while they load (written from CustomAdapter's calls). */
class PictureLayout(val group: ViewGroup, val views: List<View>) {
    var loaded = 0

    /** Shows the grid once every picture has started loading. */
    fun finishLoading() {
        group.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun configure(group: ViewGroup, views: List<View>, placeholder: Any?, flags: Int, listener: Any?, sizeDp: Int): PictureLayout =
            PictureLayout(group, views)
    }
}
