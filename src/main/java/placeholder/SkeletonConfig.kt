package placeholder

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import shimmer.Skeleton

/**
 * The skeleton a ShimmerOverlay hands to its shimmer drawable: the host view the shimmer is drawn
 * on, the views whose ovals are cut out of the tile, and the paints and scratch objects used to
 * draw them.
 */
class SkeletonConfig : Skeleton {
    var host: Any? = null
    var views: Any? = null
    var fillPaint: Any? = null
    var strokePaint: Any? = null
    var path: Any? = null
    var viewLocation: Any? = null
    var hostLocation: Any? = null
    var viewOval: Any? = null
    var layerClip: Any? = null

    /**
     * Puts [view]'s bounds, in the host's coordinates, into [viewOval] and tells whether they
     * overlap [tile]. A view that is not shown never overlaps.
     */
    fun overlapsTile(view: View, tile: RectF): Boolean {
        if (!view.isShown || view.width == 0 || view.height == 0) return false
        val location = viewLocation as IntArray
        val hostAt = hostLocation as IntArray
        view.getLocationInWindow(location)
        val left = (location[0] - hostAt[0]).toFloat()
        val top = (location[1] - hostAt[1]).toFloat()
        val oval = viewOval as RectF
        oval.set(left, top, left + view.width, top + view.height)
        val clip = layerClip as RectF
        clip.set(tile)
        return clip.intersect(oval)
    }
}
