package app.nordeza.ui

import android.graphics.drawable.Drawable
import app.imagedata.DataSource
import app.json.LoadModel
import app.imagerequest.ImageRequestListener
import app.imagetarget.GlideTarget
import app.imagetarget.ImageTarget
import com.project.rbxproject.ui.custom.ImageLoadingShimmerDrawable

object ShimmerSettleListener : ImageRequestListener<Drawable> {
    /**
     * Runs on both success and failure so the shimmer never keeps running. Nothing happens unless
     * the target is an ImageTarget showing an ImageLoadingShimmerDrawable.
     */
    private fun settleShimmer(target: GlideTarget?) {
        val shimmer = (target as? ImageTarget)
            ?.view
            ?.drawable as? ImageLoadingShimmerDrawable
        shimmer?.settle()
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: GlideTarget?, dataSource: DataSource) {
        settleShimmer(target)
    }

    override fun onLoadFailed(errorInfo: LoadModel?, model: Any?, target: GlideTarget) {
        settleShimmer(target)
    }
}
