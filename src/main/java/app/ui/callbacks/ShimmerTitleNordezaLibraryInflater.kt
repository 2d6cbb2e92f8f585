/*
 * Inflates shimmer_title_nordeza_library_layout detached, adds it to the parent only when asked,
 * and wraps the ShimmerFrameLayout root in a ShimmerContainerBinding.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.ShimmerContainerBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.project.rbxproject.R

internal object ShimmerTitleNordezaLibraryInflater : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerContainerBinding {
    override fun invoke(inflater: LayoutInflater, g: ViewGroup?, attachToParent: Boolean): ShimmerContainerBinding {
        val view = inflater.inflate(R.layout.shimmer_title_nordeza_library_layout, g, false)
        // Requesting attachment with a null parent throws NullPointerException.
        if (attachToParent) g!!.addView(view)
        if (view == null) throw NullPointerException("rootView")
        return ShimmerContainerBinding(view as ShimmerFrameLayout)
    }
}
