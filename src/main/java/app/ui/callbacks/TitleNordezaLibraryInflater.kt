/*
 * Builds TitleBrainwaveLibraryLayoutBinding by hand from the title_nordeza_library_layout resource
 * rather than through a generated inflate call, checking that the required text view exists.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.project.rbxproject.R
import com.project.rbxproject.databinding.TitleBrainwaveLibraryLayoutBinding
import androidx.viewbinding.ViewBindings

class TitleNordezaLibraryInflater : (LayoutInflater, ViewGroup?, Boolean) -> TitleBrainwaveLibraryLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TitleBrainwaveLibraryLayoutBinding {
        // Inflating with attach false returns the layout's own root rather than the parent, which
        // the ConstraintLayout cast below relies on.
        val root = inflater.inflate(R.layout.title_nordeza_library_layout, parent, false)
        if (attachToParent) {
            // If attachToParent is true but parent is null, this throws before any binding is
            // made.
            parent!!.addView(root)
        }
        val textView = ViewBindings.findChildViewById<TextView>(root, R.id.text_view)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.text_view)}")
        return TitleBrainwaveLibraryLayoutBinding(root as ConstraintLayout, textView)
    }

    companion object {
        val INFLATER = TitleNordezaLibraryInflater()
    }
}
