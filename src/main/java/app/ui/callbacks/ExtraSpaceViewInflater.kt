/*
 * Inflates extra_space_view detached and wraps its ConstraintLayout root in a
 * SwitchableRootBinding, matching the shape of the generated binding inflaters.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SwitchableRootBinding
import com.project.rbxproject.R

internal object ExtraSpaceViewInflater : (LayoutInflater, ViewGroup?, Boolean) -> SwitchableRootBinding {
    override fun invoke(inflater: LayoutInflater, g: ViewGroup?, attachToParent: Boolean): SwitchableRootBinding {
        val view = inflater.inflate(R.layout.extra_space_view, g, false)
        // Requesting attachment with a null parent throws NullPointerException.
        if (attachToParent) g!!.addView(view)
        if (view == null) throw NullPointerException("rootView")
        return SwitchableRootBinding(view as ConstraintLayout)
    }
}
