/*
 * Glide request listener that tells a shimmer placeholder in the target ImageView to settle,
 * whether the load succeeds or fails. Both callbacks return false, so Glide still sets the loaded
 * or error drawable on the target itself.
 */
package app.nordeza.ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException as LoadModel
import com.bumptech.glide.request.RequestListener as ImageRequestListener
import com.bumptech.glide.request.target.Target as GlideTarget
import com.bumptech.glide.request.target.ImageViewTarget as ImageTarget
import com.project.rbxproject.ui.custom.ImageLoadingShimmerDrawable

object ShimmerSettleListener : ImageRequestListener<Drawable> {
    private fun settleShimmer(target: GlideTarget<Drawable>?) {
        // Does nothing unless the target is an ImageViewTarget whose view still shows an
        // ImageLoadingShimmerDrawable.
        val shimmer = (target as? ImageTarget<*>)
            ?.view
            ?.drawable as? ImageLoadingShimmerDrawable
        shimmer?.settle()
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: GlideTarget<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        settleShimmer(target)
        return false
    }

    override fun onLoadFailed(errorInfo: LoadModel?, model: Any?, target: GlideTarget<Drawable>, isFirstResource: Boolean): Boolean {
        settleShimmer(target)
        return false
    }
}
