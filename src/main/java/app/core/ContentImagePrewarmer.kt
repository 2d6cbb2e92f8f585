/*
 * Preloads remote images for recommendation beats and ambient sounds into Glide's disk cache, at
 * most once per instance. prewarm suspends until each repository flow emits a non-empty list,
 * checks connectivity, then enqueues one Glide preload per distinct URL, beats first and ambient
 * items second. The network check runs again before the ambient step, so a connection lost during
 * the second wait stops the rest. Failures other than cancellation are logged and sent to
 * Crashlytics instead of reaching the caller.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.images.resolveAmbientImageUrl
import app.images.resolveNordezaImageUrl
import app.popularity.SoundLibrary
import app.repository.FirestoreAmbientRepo
import app.repository.RecommendationRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bumptech.glide.request.target.Target
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.NordezaDataObject
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@Singleton
class ContentImagePrewarmer @Inject constructor(
    private val context: Context,
    private val nordezaRepository: RecommendationRepository,
    private val resourceManager: SoundLibrary,
    private val networkMonitor: NetworkMonitor,
    private val ambientRepository: FirestoreAmbientRepo,
) {
    /**
     * Runs on the main thread, so the check and set of prewarmed inside prewarm always happen on
     * one thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Set by the application before its one launch of [prewarm]. */
    var started = false

    /**
     * Never reset, so a run that was aborted by the network check or by an error is not retried.
     */
    private var prewarmed = false

    suspend fun prewarm() = withContext(scope.coroutineContext) {
        if (prewarmed) {
            return@withContext
        }
        // Set before the first suspension point, so a second call made while the first is still
        // waiting returns at once.
        prewarmed = true

        try {
            // Suspends until the recommendations emit a non-empty list; if they never do, this
            // call never completes.
            val nordezaBeats =
                nordezaRepository.recommendationsState
                    .first { it.isNotEmpty() }

            // Checked after the wait rather than before it, because the network may have changed
            // while suspended.
            if (!canPrewarmNow()) {
                return@withContext
            }
            prewarmNordezaImages(nordezaBeats)

            // Begins only after every beat preload has been enqueued; enqueueing does not wait for
            // the downloads.
            val ambientItems =
                ambientRepository.ambientSoundsFlow
                    .first { it.isNotEmpty() }
            if (!canPrewarmNow()) {
                return@withContext
            }
            prewarmAmbientImages(ambientItems)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Log.e("ContentImagePrewarmer", "Image prewarm aborted", error)
            FirebaseCrashlytics.getInstance().recordException(error)
        }
    }

    private fun prewarmNordezaImages(beats: List<NordezaDataObject>) {
        // Null or blank URLs are dropped before resolving, and distinct runs after resolving, so
        // two raw URLs that resolve to the same address load once.
        val imageData = beats.mapNotNull { it.imageUrl?.takeIf(String::isNotBlank)?.resolveNordezaImageUrl() }
            .distinct()
        imageData
            .forEach { imageUrl ->
                enqueuePrewarm(imageUrl)
            }
    }


    private fun prewarmAmbientImages(items: List<AmbientItem>) {
        // Each item contributes its idle and its playing image URL, two entries per item before
        // deduplication.
        val imageData = items
            .flatMap { item ->
                listOf(
                    getAmbientImageUrl(item = item, isPlaying = false),
                    getAmbientImageUrl(item = item, isPlaying = true),
                )
            }
            .distinct()
        imageData
            .forEach { imageUrl ->
                enqueuePrewarm(imageUrl)
            }
    }

    /**
     * Example: monitor disconnected gives false without querying ConnectivityManager; unmetered
     * Wi-Fi gives true; metered cellular without a VPN gives false.
     */
    private fun canPrewarmNow(): Boolean {
        if (!networkMonitor.isConnected.value) {
            return false
        }

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (!connectivityManager.isActiveNetworkMetered) {
            return true
        }

        // Missing capabilities, for example when there is no active network any more, count as not
        // allowed.
        val capabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork,
        ) ?: return false

        // A metered network is only used when it is a VPN over Wi-Fi or Ethernet.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    }

    private fun enqueuePrewarm(imageUrl: String?) {
        // DATA stores only the fetched source bytes, so later loads at any size or transformation
        // decode from the disk copy; original size with no transform avoids caching a resized
        // variant. The listener gets this instance and the URL, or an empty string for null.
        Glide.with(context)
            .load(imageUrl)
            .dontTransform()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .dontAnimate()
            .listener(PrewarmListener(imageUrl.orEmpty(), this))
            .preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
    }

    /**
     * Example: playing with a blank selectedImageUrl and soundId set falls back to the
     * resourceManager lookup, resolved with isPlaying true; with a null soundId the result is
     * null.
     */
    fun getAmbientImageUrl(item: AmbientItem, isPlaying: Boolean): String? {
        val imageUrl = if (isPlaying) item.selectedImageUrl else item.imageUrl
        if (imageUrl?.isNotBlank() == true) {
            return imageUrl.resolveAmbientImageUrl(isPlaying)
        }
        return item.soundId?.let { resourceManager.getAmbientImageUrl(it, isPlaying) }?.resolveAmbientImageUrl(
            isPlaying,
        )
    }
}
