package app.sheets

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import V2.b_2
import W2.c_2

internal class DrawableImageTarget(private val imageView: ImageView) : b_2<Drawable>() {
    override fun d(resource: Drawable, transition: c_2<in Drawable>?) {
        PlayPageBottomSheetDialogFragment.crossFadeImage(imageView, resource)
    }

    /**
     * A failed load cross-fades only when an error drawable exists; a null one leaves the current
     * image.
     */
    override fun a(errorDrawable: Drawable?) {
        errorDrawable?.let { PlayPageBottomSheetDialogFragment.crossFadeImage(imageView, it) }
    }

    /**
     * Placeholders are ignored, so the shown image stays until a result arrives.
     */
    override fun g(placeholder: Drawable?) = Unit
}
