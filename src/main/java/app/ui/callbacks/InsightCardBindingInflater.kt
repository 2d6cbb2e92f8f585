/*
 * Inflates the insight card layout and builds an InsightCardItemBinding from its root and five
 * child views. The children are looked up one at a time. The first one missing stops the chain,
 * and the method throws with that view's resource name. A MaterialCardView lookup must also
 * succeed, but that view is not passed to the binding.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.InsightCardItemBinding
import com.google.android.material.card.MaterialCardView

/**
 * Inflates the [InsightCardItemBinding] layout.
 */
object InsightCardBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> InsightCardItemBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): InsightCardItemBinding {
        // Passing attachToParent as false still lets the parent supply layout params, and
        // attaching is then done by hand. When attachToParent is true, parent must be non-null or
        // parent!! throws.
        val root = inflater.inflate(2131558555, parent, false)
        if (attachToParent) {
            parent!!.addView(root)
        }

        // Holds the id of the view being looked up, for the error message
        var id = 2131361978
        // A view of another class under this id throws ClassCastException, not the missing-view
        // error.
        val titleView = ViewBindings.findChildViewById<View>(root, 2131361978) as TextView?
        if (titleView != null) {
            id = 2131362432
            val labelView = ViewBindings.findChildViewById<View>(root, 2131362432) as ImageView?
            if (labelView != null) {
                id = 2131362501
                if (ViewBindings.findChildViewById<View>(root, 2131362501) as MaterialCardView? != null) {
                    id = 2131362560
                    val cardView = ViewBindings.findChildViewById<View>(root, 2131362560) as TextView?
                    if (cardView != null) {
                        id = 2131362911
                        val deltaView = ViewBindings.findChildViewById<View>(root, 2131362911) as TextView?
                        if (deltaView != null) {
                            id = 2131363062
                            val valueView = ViewBindings.findChildViewById<View>(root, 2131363062) as ImageView?
                            if (valueView != null) {
                                // The root must be a ConstraintLayout or this cast throws. The
                                // views are passed in the order the constructor expects.
                                return InsightCardItemBinding(
                                    root as ConstraintLayout,
                                    titleView,
                                    labelView,
                                    cardView,
                                    deltaView,
                                    valueView
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails. For example, if the first two views exist but the card
        // is absent, id is 2131362501 and that resource's name appears in the message.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
