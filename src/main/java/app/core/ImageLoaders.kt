/*
 * Chooses between a remote image and a bundled placeholder and loads the choice into an ImageView
 * with Glide. loadImage looks up a poster name in the SoundLibrary, resolves it to a
 * RemoteImageSource or a LocalResource, and dispatches on that result. The state-image methods
 * work differently: they pick an ambient URL for the active or inactive state.
 * loadStateImageWithPrewarm attaches a PrewarmListener, so the opposite state's image is preloaded
 * once the current image is ready. When a ShimmerOverlay is given, its loadWithListener result
 * takes the place of the shape-transition request.
 */
package app.core

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.nordeza.ui.TileShape as ImageShape
import app.nordeza.ui.ShimmerOverlay
import app.nordeza.ui.TileLayout.withShapeTransition
import app.images.resolveUrl
import app.images.resolveVariantUrl
import app.popularity.SoundLibrary
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.project.rbxproject.R

/**
 * Glide helpers for nordeza and sound images: a remote URL when the
 * resource manager has one, a bundled drawable otherwise.
 */
object ImageLoaders {

    /**
     * Result type of resolveImage. Being sealed, it lets the when in loadImage cover both cases
     * without an else branch.
     */
    private sealed interface ImageSource

    private data class RemoteImageSource(val url: String) : ImageSource

    private class LocalResource : ImageSource

    fun loadImage(
        binding: ImageView,
        poster: String?,
        resources: SoundLibrary,
        spinning: Boolean,
        shimmerOverlay: ShimmerOverlay? = null,
        diameter: Int = 0,
    ) {
        // A null poster and a poster with no nordeza URL both take the local placeholder path.
        when (val source = resolveImage(binding.resources, resources, poster)) {
            is LocalResource -> loadLocalResource(binding, spinning, shimmerOverlay)
            is RemoteImageSource -> loadRemoteImage(binding, source.url, spinning, shimmerOverlay, diameter)
        }
    }

    /** [loadImage] of a still (not spinning) image: the remote image of [key] when there is one, else the placeholder. */
    @JvmStatic
    fun loadImageDefault(binding: ImageView, key: String?, resources: SoundLibrary, shimmerOverlay: ShimmerOverlay?) =
        loadImage(binding, key, resources, false, shimmerOverlay)

    private fun resolveImage(resources: Resources, resourceManager: SoundLibrary, posterName: String?): ImageSource {
        // A null posterName skips the lookup, so remoteUrl stays null and the local placeholder is
        // chosen.
        val remoteUrl = posterName?.let { resourceManager.getNordezaImageUrl(it) }
        return if (remoteUrl == null) {
            LocalResource()
        } else {
            // The stored URL goes through resolveUrl before Glide loads it.
            RemoteImageSource(resolveUrl(remoteUrl))
        }
    }

    private fun loadLocalResource(binding: ImageView, spinning: Boolean, shimmerOverlay: ShimmerOverlay?) {
        // Spinning images go through Glide with circleCrop so that even the placeholder is drawn
        // round. A shimmer overlay, when given, receives the request before it is started.
        if (spinning) {
            val loader: RequestBuilder<Drawable> =
                Glide.with(binding).load(R.drawable.ic_nordeza_placeholder).circleCrop()
            (shimmerOverlay?.loadWithListener(loader, binding) ?: loader).into(binding)
            return
        }
        // Clearing cancels any pending Glide request on this view, which could otherwise complete
        // later and replace the placeholder.
        Glide.with(binding).clear(binding)
        binding.setImageResource(R.drawable.ic_nordeza_placeholder)
        binding.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private fun loadRemoteImage(
        binding: ImageView,
        url: String,
        spinning: Boolean,
        shimmerOverlay: ShimmerOverlay?,
        diameter: Int,
    ) {
        val loader: RequestBuilder<Drawable> =
            Glide.with(binding)
                .load(url)
                .placeholder(R.drawable.ic_nordeza_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .run {
                    // Spinning takes precedence over diameter, so a positive diameter is not
                    // applied to spinning images. When not spinning, diameter 120 gives a 120×120
                    // center-cropped request.
                    when {
                        spinning -> this.circleCrop()
                        diameter > 0 -> this.override(diameter, diameter).centerCrop()
                        else -> this.centerCrop()
                    }
                }
        // The transition shape follows the crop: ROUND for circle-cropped spinning images, TILE
        // otherwise.
        val listener =
            shimmerOverlay?.loadWithListener(loader, binding)
                ?: loader.withShapeTransition(if (spinning) ImageShape.ROUND else ImageShape.TILE, true)
        listener.into(binding)
    }

    /**
     * Loads the image for the current state; with no URL given, the resource
     * manager's URL for [active] is used, and with none at all a bundled icon.
     */
    fun loadStateImage(
        imageView: ImageView,
        soundName: String?,
        resourceManager: SoundLibrary,
        active: Boolean,
        imageUrl: String? = null,
        withTransition: Boolean = true,
        listener: PrewarmListener? = null,
        shimmerOverlay: ShimmerOverlay? = null,
    ) {
        // Bundled image shown when no URL can be found. Which one is used depends on active.
        val fallbackRes = if (active) 2131231336 else 2131231337
        var url = imageUrl
        // A blank explicit URL counts as missing, so the resource manager's URL for this sound and
        // state is tried next.
        if (url.isNullOrBlank()) {
            url = soundName?.let { resourceManager.getAmbientImageUrl(it, active) }
        }
        // Reached when imageUrl is null or blank and either soundName is null or the manager has
        // no URL for it. The view is cleared so that a pending request cannot replace the
        // fallback.
        if (url == null) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageResource(fallbackRes)
            return
        }
        // The URL is adapted to the state by resolveVariantUrl. The placeholder depends on both
        // active and whether a shimmer overlay is used. The optional listener receives Glide's
        // load callbacks.
        val loader: RequestBuilder<Drawable> =
            Glide.with(imageView)
                .load(resolveVariantUrl(url, active))
                .placeholder(if (active && shimmerOverlay == null) 2131231306 else 2131231307)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .addListener(listener)
        val request =
            shimmerOverlay?.loadWithListener(loader, imageView)
                ?: loader.withShapeTransition(ImageShape.ROUND, withTransition)
        request.into(imageView)
    }

    /**
     * Loads the current state's image and, once it is ready, preloads the
     * image of the opposite state.
     */
    fun loadStateImageWithPrewarm(
        imageView: ImageView,
        soundName: String?,
        resourceManager: SoundLibrary,
        active: Boolean,
        inactiveUrl: String?,
        activeUrl: String?,
    ) {
        val otherActive = !active
        // URL of the opposite state: activeUrl when the current state is inactive, inactiveUrl
        // otherwise. When it is blank, the resource manager is asked instead.
        var otherUrl = if (!active) activeUrl else inactiveUrl
        if (otherUrl.isNullOrBlank()) {
            otherUrl = soundName?.let { resourceManager.getAmbientImageUrl(it, otherActive) }
        }
        // With no URL for the opposite state there is no prewarm listener, but the current image
        // still loads.
        val prewarmListener =
            if (otherUrl == null) {
                null
            } else {
                PrewarmListener(Glide.with(imageView), resolveVariantUrl(otherUrl, otherActive))
            }
        // Passes the current state's explicit URL, turns transitions off and supplies no shimmer
        // overlay.
        loadStateImage(
            imageView,
            soundName,
            resourceManager,
            active,
            if (active) activeUrl else inactiveUrl,
            false,
            prewarmListener,
        )
    }
}
