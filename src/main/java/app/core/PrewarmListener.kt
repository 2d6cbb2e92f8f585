/*
 * Glide RequestListener that either schedules a preload of the other state's image or reports
 * failed prewarm loads. The public constructor that is called fixes the private mode.
 * ImageSizeListener later reads source and stateUrl back when the target reports its size.
 */
package app.core

import android.graphics.drawable.Drawable
import android.util.Log
import app.errors.PrewarmFailure
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Glide listener with two modes: mode 0 keeps a [RequestManager] and the
 * other state's URL so that image can be preloaded once the target's size
 * is known; mode 1 logs prewarm failures and reports HTTP 404s.
 */
class PrewarmListener private constructor(
    private val head: Int,
    val source: Any,
    val stateUrl: String,
) : RequestListener<Drawable> {
    constructor(requestManager: RequestManager, otherStateUrl: String) : this(0, requestManager, otherStateUrl)

    constructor(imageUrl: String, enclosing: ContentImagePrewarmer) : this(1, enclosing, imageUrl)

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        // Only in mode 0, the target is asked for its size, and ImageSizeListener then preloads
        // stateUrl at that size. Returning false lets Glide still set the image on the target.
        if (head == 0) target?.getSize(ImageSizeListener(this))
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        // Failures are handled only in mode 1. Returning false here and at the end keeps Glide's
        // normal failure handling.
        if (head != 1) return false
        val exception = e
        val imageUrl = stateUrl
        Log.w("ContentImagePrewarmer", "Prewarm failed for $imageUrl: ${exception?.message}")
        source as ContentImagePrewarmer
        if (exception != null) {
            val causes = exception.rootCauses
            // Only a 404 among the root causes is recorded to Crashlytics; every other failure is
            // only logged.
            val isHttp404 =
                causes.any { it is HttpException && it.statusCode == 404 }
            if (isHttp404) {
                FirebaseCrashlytics.getInstance()
                    .recordException(PrewarmFailure("Beat image prewarm failed: $imageUrl", exception))
            }
        }
        return false
    }
}
