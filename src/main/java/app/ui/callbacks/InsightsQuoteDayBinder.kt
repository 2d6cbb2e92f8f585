/*
 * Inflates the quote-of-the-day insights layout and builds its binding by hand. It inflates
 * without attaching, adds the view to the parent only when asked, and then looks up each required
 * child by ID. It fails fast with the resource name when a child is missing, so a layout that no
 * longer matches the binding shows up at inflation. INSTANCE is a shared object that keeps no
 * state, so it can be passed wherever an (inflater, parent, attach) to binding function is
 * expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.project.rbxproject.R
import com.project.rbxproject.databinding.InsightsQuoteDayViewLayoutBinding

class InsightsQuoteDayBinder : (LayoutInflater, ViewGroup, Boolean) -> InsightsQuoteDayViewLayoutBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): InsightsQuoteDayViewLayoutBinding {
        // With attachToRoot false, inflate returns the layout root itself rather than the parent,
        // and the cast and the lookups below rely on that.
        val rootView = inflater.inflate(R.layout.insights_quote_day_view_layout, parent, false)
        if (attachToParent) {
            parent.addView(rootView)
        }

        val txtCategory = ViewBindings.findChildViewById<TextView>(rootView, R.id.txtCategory)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.txtCategory)}")

        // This throws ClassCastException if the layout root is not a ConstraintLayout.
        val rootView2 = rootView as ConstraintLayout

        val imgPlay = ViewBindings.findChildViewById<ImageView>(rootView, R.id.imgPlay)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imgPlay)}")

        val txtSubText = ViewBindings.findChildViewById<TextView>(rootView, R.id.txtSubText)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.txtSubText)}")

        val txtUserGuide = ViewBindings.findChildViewById<TextView>(rootView, R.id.txtUserGuide)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.txtUserGuide)}")

        val imgLock = ViewBindings.findChildViewById<ImageView>(rootView, R.id.imgLock)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.imgLock)}")

        // Arguments are positional, so their order must follow the binding constructor: the root
        // first, then the five children.
        return InsightsQuoteDayViewLayoutBinding(
            rootView2,
            txtCategory,
            imgPlay,
            txtSubText,
            txtUserGuide,
            imgLock
        )
    }

    companion object {
        val INSTANCE = InsightsQuoteDayBinder()
    }
}
