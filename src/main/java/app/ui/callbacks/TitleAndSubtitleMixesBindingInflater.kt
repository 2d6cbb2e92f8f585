/*
 * Inflates the title, subtitle and duration badge layout and wraps it in its binding, doing by
 * hand what a generated inflate does. The root is inflated detached and attached only on request,
 * then each required child is looked up by id. The shared companion instance serves wherever an
 * inflater function is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.project.rbxproject.R
import com.project.rbxproject.databinding.LayoutTitleAndSubtitleMixesDisplayBinding

class TitleAndSubtitleMixesBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> LayoutTitleAndSubtitleMixesDisplayBinding {

    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): LayoutTitleAndSubtitleMixesDisplayBinding {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which the cast below relies on. When attachToParent is true, the parent must be non-null
        // or the !! throws.
        val root = inflater.inflate(R.layout.layout_title_and_subtitle_mixes_display, parent, false)
        if (attachToParent) {
            parent!!.addView(root)
        }
        // A missing child throws NullPointerException naming the resource, so a layout edit that
        // drops an id fails at inflate time rather than later at use.
        val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.title)}")
        val subtitle = ViewBindings.findChildViewById<TextView>(root, R.id.subtitle)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.subtitle)}")
        val durationBadge = ViewBindings.findChildViewById<TextView>(root, R.id.durationBadge)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.durationBadge)}")
        // Throws ClassCastException if the layout's root is no longer a LinearLayout.
        return LayoutTitleAndSubtitleMixesDisplayBinding(
            root as LinearLayout,
            title,
            subtitle,
            durationBadge
        )
    }

    companion object {
        val instance: (LayoutInflater, ViewGroup?, Boolean) -> LayoutTitleAndSubtitleMixesDisplayBinding =
            TitleAndSubtitleMixesBindingInflater()
    }
}
