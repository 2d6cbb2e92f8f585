/*
 * Builds a HomeHeaderLayoutBinding by hand. It inflates home_header_layout, attaches the root only
 * when asked, and finds profileIcon and titleView beneath it.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.util.CommonUtils
import com.project.rbxproject.R
import com.project.rbxproject.databinding.HomeHeaderLayoutBinding

object HomeHeaderBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> HomeHeaderLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeHeaderLayoutBinding {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent. When attachToParent is true, a null parent throws at the !! on the next line.
        val root = inflater.inflate(R.layout.home_header_layout, parent, false)
        if (attachToParent) parent!!.addView(root)
        // A root that is not a ConstraintLayout fails the cast. A missing child throws
        // NullPointerException naming its resource ID.
        return HomeHeaderLayoutBinding(
            root as ConstraintLayout,
            CommonUtils.findChildView(root, R.id.profileIcon) as ImageView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.profileIcon)}"),
            CommonUtils.findChildView(root, R.id.titleView) as TextView? ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.titleView)}")
        )
    }
}
