/*
 * Inflates the solfeggio pure-tone shimmer row and wraps its root in a binding, adding it to the
 * parent first if asked. Inflation fails with the resource name when any of the four expected
 * child IDs is absent. That means a changed layout breaks at creation rather than later. INSTANCE
 * is a shared object that keeps no state.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import com.facebook.shimmer.ShimmerFrameLayout
import com.project.rbxproject.R
import com.project.rbxproject.databinding.ShimmerSolfeggioPureToneItemLayoutBinding

class SolfeggioItemBinder : (LayoutInflater, ViewGroup, Boolean) -> ShimmerSolfeggioPureToneItemLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): ShimmerSolfeggioPureToneItemLayoutBinding {
        // Inflating unattached returns the root view itself, and attaching is done explicitly
        // below.
        val root = inflater.inflate(R.layout.shimmer_solfeggio_pure_tone_item_layout, parent, false)
        if (attachToRoot) {
            parent.addView(root)
        }

        // The placeholder children are only checked for presence, not kept
        val ivImage = ViewBindings.findChildViewById<View>(root, R.id.ivImage)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.ivImage)}")
        val tvTitle = ViewBindings.findChildViewById<View>(root, R.id.tvTitle)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.tvTitle)}")
        val tvDescription = ViewBindings.findChildViewById<View>(root, R.id.tvDescription)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.tvDescription)}")
        val tvButton = ViewBindings.findChildViewById<View>(root, R.id.tvButton)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.tvButton)}")

        // The layout root must be a ShimmerFrameLayout, or this cast throws.
        return ShimmerSolfeggioPureToneItemLayoutBinding(root as ShimmerFrameLayout)
    }

    companion object {
        val INSTANCE = SolfeggioItemBinder()
    }
}
