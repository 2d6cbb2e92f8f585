/*
 * Builds the binding for a vertical mix item card by hand. It inflates the layout detached,
 * optionally adds it to the parent, checks that every required child exists, and hands the found
 * views to the binding constructor. Lookups run in a fixed order and stop at the first missing id,
 * so the exception names only that one. The companion holds one stateless instance.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.project.rbxproject.R
import com.project.rbxproject.databinding.VerticalMixItemLayoutBinding
import app.blur.BlurView

class VerticalMixItemBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> VerticalMixItemLayoutBinding {

    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): VerticalMixItemLayoutBinding {
        // Attach stays false here, so inflate returns the card root itself while the parent still
        // supplies layout params. With attachToParent true, a null parent throws at the !!.
        val root = inflater.inflate(R.layout.vertical_mix_item_layout, parent, false)
        if (attachToParent) {
            parent!!.addView(root)
        }

        val albumArt = ViewBindings.findChildViewById<ImageView>(root, R.id.albumArt)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.albumArt)}")
        val moreOptions = ViewBindings.findChildViewById<ImageView>(root, R.id.moreOptions)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.moreOptions)}")
        val mixTitle = ViewBindings.findChildViewById<TextView>(root, R.id.mixTitle)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.mixTitle)}")
        val mixAuthorName = ViewBindings.findChildViewById<TextView>(root, R.id.mixAuthorName)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.mixAuthorName)}")
        val coverImageView = ViewBindings.findChildViewById<ShapeableImageView>(root, R.id.coverImageView)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.coverImageView)}")
        // The root cast sits between lookups, so a missing albumArt through coverImageView is
        // reported before a root that is not a MaterialCardView.
        val rootCard = root as MaterialCardView
        val blurViewPrem = ViewBindings.findChildViewById<BlurView>(root, R.id.blurViewPrem)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.blurViewPrem)}")
        // The crown and the play-pause layout are only checked for presence and are not passed to
        // the binding, yet a layout without either still fails to inflate.
        ViewBindings.findChildViewById<ImageView>(root, R.id.crownPremium)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.crownPremium)}")
        val btnBgCustom = ViewBindings.findChildViewById<BlurView>(root, R.id.btnBgCustom)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.btnBgCustom)}")
        val btnFgCustom = ViewBindings.findChildViewById<ImageView>(root, R.id.btnFgCustom)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.btnFgCustom)}")
        val duration = ViewBindings.findChildViewById<TextView>(root, R.id.duration)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.duration)}")
        val mediaPlayerView = ViewBindings.findChildViewById<MaterialCardView>(root, R.id.mediaPlayerView)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.mediaPlayerView)}")
        ViewBindings.findChildViewById<RelativeLayout>(root, R.id.playPauseLayout)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.playPauseLayout)}")

        // Argument order must match the binding constructor. Views of the same type, such as the
        // ImageViews or TextViews, would still compile if swapped but would bind the wrong views.
        return VerticalMixItemLayoutBinding(
            rootCard,
            albumArt,
            moreOptions,
            mixTitle,
            mixAuthorName,
            coverImageView,
            blurViewPrem,
            btnBgCustom,
            btnFgCustom,
            duration,
            mediaPlayerView
        )
    }

    companion object {
        val instance: (LayoutInflater, ViewGroup?, Boolean) -> VerticalMixItemLayoutBinding =
            VerticalMixItemBindingInflater()
    }
}
