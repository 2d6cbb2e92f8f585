package app.core

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SizeReadyCallback

/**
 * Preloads the other state's image at the size reported by the target.
 */
class ImageSizeListener(
    private val owner: PrewarmListener,
) : SizeReadyCallback {
    /**
     * Runs only once the target's size is known, so the preloaded image matches the displayed
     * dimensions.
     */
    override fun onSizeReady(width: Int, height: Int) {
        (owner.source as RequestManager)
            .load(owner.stateUrl)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .dontAnimate()
            .optionalFitCenter()
            .preload(width, height)
    }
}
