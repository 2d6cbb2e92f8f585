/*
 * Inflates the shimmer insight card layout and returns a binding that holds only its root. Five
 * child views are checked in order first. They are not kept, but the first missing one makes the
 * method throw with its resource name.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ShimmerInsightCardBinding

/**
 * Inflates the [ShimmerInsightCardBinding] layout.
 */
object ShimmerInsightCardInflater : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerInsightCardBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShimmerInsightCardBinding {
        val root = inflater.inflate(2131558669, parent, false)
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or parent!! throws.
            parent!!.addView(root)
        }

        // Holds the id of the view being looked up, for the error message
        var id = 2131361977
        if (ViewBindings.findChildViewById<View>(root, 2131361977) != null) {
            id = 2131362102
            if (ViewBindings.findChildViewById<View>(root, 2131362102) != null) {
                id = 2131362559
                if (ViewBindings.findChildViewById<View>(root, 2131362559) != null) {
                    id = 2131362909
                    if (ViewBindings.findChildViewById<View>(root, 2131362909) != null) {
                        id = 2131363056
                        if (ViewBindings.findChildViewById<View>(root, 2131363056) != null) {
                            // The root must be a ConstraintLayout or this cast throws.
                            return ShimmerInsightCardBinding(
                                root as ConstraintLayout
                            )
                        }
                    }
                }
            }
        }
        // id holds the lookup that failed. For example, if only the last view is absent, the
        // message names resource 2131363056.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
