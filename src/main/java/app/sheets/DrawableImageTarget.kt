/*
 * Glide target that cross-fades a loaded drawable into the image view, and also cross-fades in the
 * error drawable when a load fails and one is supplied.
 */
package app.sheets

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

internal class DrawableImageTarget(private val imageView: ImageView) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        PlayPageBottomSheetDialogFragment.crossFadeImage(imageView, resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        errorDrawable?.let { PlayPageBottomSheetDialogFragment.crossFadeImage(imageView, it) }
    }

    /**
     * Nothing is reset here, so the view keeps its last drawable.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
