/*
 * Builds a text-lines skeleton binding from an inflater, parent and attach flag, then fills its
 * title and subtitle lines from the two values held at construction.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import app.ui.binding.TextLinesSkeletonBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.TextLinesSkeletonView

/**
 * first holds the title text and second the subtitle text, both cast to String when kind is 0.
 */
class SkeletonInflater(private val first: Any?, private val kind: Int, private val second: Any?) :
  Function3<Any?, Any?, Any?, Any?> {
  override fun invoke(
    inflaterOrCause: Any?,
    parentOrValue: Any?,
    attachOrContext: Any?,
  ): Any? {
    // Only kind 0 does any work; every other kind returns Unit without reading the arguments.
    when (kind) {
      0 -> {
        val inflater = inflaterOrCause as LayoutInflater
        val parent = parentOrValue as ViewGroup
        val attach = attachOrContext as Boolean
        val title = first as String
        val subtitle = second as String
        // Inflating with attach false returns the layout root itself, with the parent only
        // supplying layout params, so attaching is done by hand below.
        val root = inflater.inflate(R.layout.text_lines_skeleton, parent, false)
        if (attach) {
          parent.addView(root)
        }
        // Both child views must exist in the layout; a missing one throws with its resource name.
        val subtitleView =
          ViewBindings.findChildViewById<View>(root, R.id.subtitle) as TextLinesSkeletonView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.subtitle)))
        val titleView =
          ViewBindings.findChildViewById<View>(root, R.id.title) as TextLinesSkeletonView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.title)))

        // The cast requires the layout's root to be a ShimmerFrameLayout.
        val binding = TextLinesSkeletonBinding(root as ShimmerFrameLayout, subtitleView, titleView)
        titleView.setText(title)
        subtitleView.setText(subtitle)

        return binding
      }
    }
    return Unit
  }
}
