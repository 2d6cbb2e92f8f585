/*
 * Inflates the home item layout and builds its binding object by looking up each required child
 * view by id. The lookups are nested, and the first missing view stops the chain. A missing view
 * ends in a NullPointerException that names the missing id's resource. The function is exposed as
 * a function value for code that takes an inflater factory.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.util.CommonUtils
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import com.project.rbxproject.databinding.HomeBreathworkItemLayoutBinding
import app.blur.BlurView

private fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeBreathworkItemLayoutBinding {
    // The layout is always inflated unattached, so the item root is returned. When attachToParent
    // is true, parent must be non-null or the !! throws.
    val root = inflater.inflate(R.layout.home_belrenia_item_layout, parent, false)
    if (attachToParent) {
        parent!!.addView(root)
    }
    // viewId always holds the id currently being looked up. When a lookup fails it is left on that
    // id, which the error below reports. For example, a missing play button leaves viewId at
    // R.id.playButton.
    var viewId = R.id.containerView
    val containerView = CommonUtils.findChildView(root, viewId) as ImageView?
    if (containerView != null) {
        viewId = R.id.descriptionView
        val descriptionView = CommonUtils.findChildView(root, viewId) as TextView?
        if (descriptionView != null) {
            viewId = R.id.iconImageView
            val iconImageView = CommonUtils.findChildView(root, viewId) as ImageView?
            if (iconImageView != null) {
                viewId = R.id.titleView
                val titleView = CommonUtils.findChildView(root, viewId) as TextView?
                if (titleView != null) {
                    viewId = R.id.blurView
                    val blurView = CommonUtils.findChildView(root, viewId) as BlurView?
                    if (blurView != null) {
                        viewId = R.id.gradientCard
                        val gradientCard = CommonUtils.findChildView(root, viewId) as ImageView?
                        if (gradientCard != null) {
                            viewId = R.id.playButton
                            val playButton = CommonUtils.findChildView(root, viewId) as MaterialButton?
                            if (playButton != null) {
                                viewId = R.id.timeView
                                val timeView = CommonUtils.findChildView(root, viewId) as TextView?
                                if (timeView != null) {
                                    // The root must be a ConstraintLayout, or this cast throws.
                                    return HomeBreathworkItemLayoutBinding(
                                        root as ConstraintLayout,
                                        containerView,
                                        descriptionView,
                                        iconImageView,
                                        titleView,
                                        blurView,
                                        playButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // Reached only when one of the lookups returned null.
    val missingId = root.resources.getResourceName(viewId)
    throw NullPointerException("Missing required view with ID: "
        .plus(missingId)
    )
}

/**
 * A function reference with the (LayoutInflater, ViewGroup?, Boolean) shape, usable wherever such
 * a factory is expected.
 */
val HOME_BELRENIA_INFLATER: (LayoutInflater, ViewGroup?, Boolean) -> HomeBreathworkItemLayoutBinding = ::inflate
