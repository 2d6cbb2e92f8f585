package app.nordeza.ui

import android.view.View
import com.project.rbxproject.R
import app.blur.BlurView

/**
 * Nordeza band lookup and shimmer overlay attachment for images and
 * paywalls.
 */
object ShimmerHelper {

    /**
     * Lower bounds are inclusive: 4 gives THETA, and 30 and above give GAMMA. NaN fails every test
     * and also gives GAMMA.
     */
    fun bandForFrequency(freq: Float): NordezaBand = when {
        freq < 4f  -> NordezaBand.DELTA
        freq < 8f  -> NordezaBand.THETA
        freq < 13f -> NordezaBand.ALPHA
        freq < 30f -> NordezaBand.BETA
        else       -> NordezaBand.GAMMA
    }

    /**
     * Attaches a [ShimmerOverlay] to [picture] and its [layers], cancelling any
     * existing one, and shows the shimmer. Call [ShimmerOverlay.finishLoading]
     * or [ShimmerOverlay.fadeOut] to end the loading sequence.
     */
    fun attachShimmer(
        picture: View,
        layers: List<View>,
        topBlur: BlurView? = null,
        topBlurColor: Int = 0,
        bottomBlur: BlurView? = null,
    ): ShimmerOverlay {
        // Cancel any existing overlay for this picture
        (picture.getTag(R.id.shimmer) as? ShimmerOverlay)?.let { running ->
            running.released = true
            // Marking the old overlay released makes its late request callbacks return early;
            // cancelFade stops its animator writing alpha to the same views.
            running.cancelled = true
            running.cancelFade()
        }

        val overlay = ShimmerOverlay(picture, layers, topBlur, topBlurColor, bottomBlur, false)
        picture.setTag(R.id.shimmer, overlay)
        // Layers are tagged too, so a listener on any of them finds the current overlay.
        for (v in layers) v.setTag(R.id.shimmer, overlay)

        overlay.showShimmer()
        return overlay
    }
}
