/*
 * Inflates the feature preview layout without attaching it, adds it to the parent only when asked,
 * then looks up four required children in turn; if all are found it builds the binding, reusing
 * the constraint-layout root for two of its slots.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.databinding.ItemFeaturePreviewBinding

// Inflates a feature preview item; the id of the first missing child view is reported.
object FeaturePreviewBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> ItemFeaturePreviewBinding {
    override fun invoke(inflater: LayoutInflater, viewGroup: ViewGroup?, attach: Boolean): ItemFeaturePreviewBinding {
        val v = inflater.inflate(2131558546, viewGroup, false)
        // With attach true the parent must be non-null, or the !! throws.
        if (attach) viewGroup!!.addView(v)
        // id always holds the id being looked up, so a failed lookup leaves it naming the missing
        // view for the exception.
        var id = 2131362155
        val card = ViewBindings.findChildViewById<MaterialCardView>(v, id)
        if (card != null) {
            id = 2131362352
            if (ViewBindings.findChildViewById<MaterialCardView>(v, id) != null) {
                id = 2131362452
                val image = ViewBindings.findChildViewById<ImageView>(v, id)
                if (image != null) {
                    // The inflated root must be a ConstraintLayout, or this cast throws.
                    val root = v as ConstraintLayout
                    id = 2131362520
                    val title = ViewBindings.findChildViewById<TextView>(v, id)
                    if (title != null) {
                        return ItemFeaturePreviewBinding(root, card, image, root, title)
                    }
                }
            }
        }
        // Reached when any lookup returns null.
        val resourceName = v.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
