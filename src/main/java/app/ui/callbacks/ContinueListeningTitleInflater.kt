/*
 * Inflates the continue-listening title layout and wraps it in a view binding, after checking that
 * both required child views are present.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.project.rbxproject.R
import com.project.rbxproject.databinding.ContinueListeningTitleLayoutBinding

object ContinueListeningTitleInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> ContinueListeningTitleLayoutBinding {
    override operator fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ContinueListeningTitleLayoutBinding {
        // Inflated unattached so the root stays the layout itself; it is added to the container by
        // hand only when asked, which throws if container is null.
        val view = inflater.inflate(R.layout.continue_listening_title_layout, container, false)
        if (attachToRoot) {
            container!!.addView(view)
        }

        val headline = ViewBindings.findChildViewById<TextView>(view, R.id.headline)
        val more = ViewBindings.findChildViewById<TextView>(view, R.id.more)

        if (headline != null && more != null) {
            return ContinueListeningTitleLayoutBinding(view as ConstraintLayout, headline)
        }

        // When both views are missing, headline is reported, because the check falls to it
        // whenever headline is null.
        val missingId = if (headline != null) R.id.more else R.id.headline
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
