/*
 * Inflates the today's-insight shimmer layout by hand and builds its binding after checking five
 * required child views in a fixed order. The view is inflated unattached and is added to the
 * parent only when asked. If a child is missing, the resource name of the first missing id is put
 * into a NullPointerException.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import com.facebook.shimmer.ShimmerFrameLayout
import com.project.rbxproject.databinding.ShimmerTodaysInsightCardLayoutBinding

object TodaysInsightCardInflater : Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerTodaysInsightCardLayoutBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShimmerTodaysInsightCardLayoutBinding {
        val view = inflater.inflate(2131558676, parent, false)
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or the non-null assertion
            // throws.
            parent!!.addView(view)
        }
        // Every one of these child views is required; the first missing one is reported
        var missingId = 2131361977
        if (ViewBindings.findChildViewById<View>(view, 2131361977) != null) {
            missingId = 2131362102
            if (ViewBindings.findChildViewById<View>(view, 2131362102) != null) {
                missingId = 2131362559
                if (ViewBindings.findChildViewById<View>(view, 2131362559) != null) {
                    missingId = 2131362909
                    if (ViewBindings.findChildViewById<View>(view, 2131362909) != null) {
                        missingId = 2131363056
                        if (ViewBindings.findChildViewById<View>(view, 2131363056) != null) {
                            // The root is cast to ShimmerFrameLayout, so the layout's root must be
                            // of that type.
                            return ShimmerTodaysInsightCardLayoutBinding(view as ShimmerFrameLayout)
                        }
                    }
                }
            }
        }
        // missingId always holds the id whose lookup failed: if only the third lookup fails, the
        // first two passes advanced it to the third id, which is the one reported.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
