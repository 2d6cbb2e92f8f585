/*
 * Reports every finished Glide request, success or failure, to the ShimmerOverlay found on
 * imageView's shimmer tag when the callback runs. If a newer overlay has retagged the view, that
 * newer overlay gets the call. Both callbacks return false, so Glide still delivers the image or
 * the error to its target.
 */
package app.nordeza.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.project.rbxproject.R

/**
 * Glide listener that reports the end of a request to the [ShimmerOverlay]
 * tagged on [imageView].
 */
public class ShimmerRequestListener(
    @JvmField val imageView: ImageView,
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val imageView = imageView
        (imageView.getTag(R.id.shimmer) as? ShimmerOverlay)?.let {
            // Only a MEMORY_CACHE result counts as loaded from memory. Any other source clears
            // allLoaded, which makes the later fade animated.
            ShimmerOverlay.onRequestFinished(it, imageView, dataSource == DataSource.MEMORY_CACHE)
        }
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        val imageView = imageView
        (imageView.getTag(R.id.shimmer) as? ShimmerOverlay)?.let {
            // A failure counts as not loaded from memory, so it also leads to an animated fade.
            ShimmerOverlay.onRequestFinished(it, imageView, fromMemory = false)
        }
        return false
    }
}
