package app.popularity

import android.content.Context
import androidx.core.content.ContextCompat
import app.audio3.AmbientSoundsManager
import app.repository.FirestoreAmbientRepo
import app.repository.RecommendationRepository
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class SoundLibrary(
    val context: Context,
    private val nordezaRepository: RecommendationRepository,
    private val ambientRepository: FirestoreAmbientRepo
) {
    // THEME COLORS
    val placeholderColor: Int = ContextCompat.getColor(context, R.color.placeholder_color)
    val accentColor: Int = ContextCompat.getColor(context, R.color.accent_color)
    val highlightColor: Int = ContextCompat.getColor(context, R.color.highlight_color)
    val backgroundColor: Int = ContextCompat.getColor(context, R.color.background_dark)
    val foregroundColor: Int = ContextCompat.getColor(context, R.color.foreground_color)
    
    /**
     * SupervisorJob stops a failure in one launched coroutine from cancelling the rest of this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // STATE FLOWS
    private val _brainwavesFlow = MutableStateFlow<List<NordezaDataObject>>(emptyList())
    val brainwaves: StateFlow<List<NordezaDataObject>> = _brainwavesFlow.asStateFlow()

    /** Ambient sound ids that are neither bundled nor downloaded yet. */
    private val _soundsNeedingDownloadFlow = MutableStateFlow<List<String>>(emptyList())
    val soundsNeedingDownloadFlow: StateFlow<List<String>> = _soundsNeedingDownloadFlow.asStateFlow()

    private val _loadingFlow = MutableStateFlow<Boolean>(false)
    val loading: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    // Refresh state management
    private val isRefreshing = AtomicBoolean(false)
    /**
     * Serializes refresh calls so two fetches cannot interleave their writes to the flows.
     */
    private val mutex = Mutex()

    val spacingXs: Int = ContextCompat.getColor(context, R.color.space_xs)
    val spacingSm: Int = ContextCompat.getColor(context, R.color.space_sm)
    val spacingMd: Int = ContextCompat.getColor(context, R.color.space_md)
    val spacingLg: Int = ContextCompat.getColor(context, R.color.space_lg)
    val spacingXl: Int = ContextCompat.getColor(context, R.color.space_xl)
    val radiusSm: Int = ContextCompat.getColor(context, R.color.radius_sm)
    val radiusMd: Int = ContextCompat.getColor(context, R.color.radius_md)
    val radiusLg: Int = ContextCompat.getColor(context, R.color.radius_lg)
    val radiusXl: Int = ContextCompat.getColor(context, R.color.radius_xl)

    init {
        scope.launch {
            // Collects only to log the size of each update.
            ambientRepository.ambientSoundsFlow.collect { sounds ->
                android.util.Log.d(
                    "SoundLibraryRepository",
                    "🎧 [REPOSITORY] Received ambient sounds update: ${sounds.size} sounds"
                )
            }
        }
    }

    /**
     * Get ambient sound image for a soundId with selection state.
     * Returns null if the requested image is missing or blank.
     */
    fun getAmbientImageUrl(soundId: String?, isSelected: Boolean): String? {
        // Reads the current snapshot without suspending. The first soundId match wins, and no
        // match gives null.
        val item = ambientRepository.ambientSoundsFlow.value.find { it.soundId == soundId }

        // Selected or non-selected image, depending on the requested state
        val imageUrl = when {
            // A blank URL counts as absent, and a selected item never falls back to imageUrl.
            isSelected -> item?.selectedImageUrl?.takeIf { it.isNotBlank() }

            else -> item?.imageUrl?.takeIf { it.isNotBlank() }
        }

        return imageUrl
    }

    /**
     * Get the nordeza image for an id. Returns null if it is missing or blank.
     */
    fun getNordezaImageUrl(id: String): String? {
        // Looks in the current recommendations only, and the first id match wins.
        val sound = nordezaRepository.recommendationsState.value.find { it.id == id }
        val imageUrl = sound?.imageUrl?.takeIf { it.isNotBlank() }
        return imageUrl
    }

    /** True when the sound's audio file is already downloaded to the app's files. */
    fun soundFileExists(soundId: String): Boolean = java.io.File(context.filesDir, soundId).exists()

    /** Recomputes the ambient sound ids that still need a download from the current ambient list. */
    suspend fun refreshDownloadStatus() = withContext(Dispatchers.IO) {
        _soundsNeedingDownloadFlow.value = ambientRepository.ambientSoundsFlow.value
            .mapNotNull { it.soundId }
            .filter { !AmbientSoundsManager.SOUND_RESOURCE_IDS.containsKey(it) && !soundFileExists(it) }
            .distinct()
    }

    fun soundsNeedingDownload(): List<String> = _soundsNeedingDownloadFlow.value

    /**
     * Get the current list of brainwaves from state flow
     */
    fun getNordezaList(): List<NordezaDataObject> {
        // Returns the current value only, without triggering a fetch.
        val currentList = _brainwavesFlow.value
        return currentList
    }

    /**
     * Fetch all sounds and update the flow. On read failure the previous
     * list is kept.
     */
    suspend fun refresh() = mutex.withLock {
        // A null result means the read failed.
        val result = nordezaRepository.recommendationsState.value

        if (result == null) {
            // The previous list size is read only for the log message.
            val lastKnown = _brainwavesFlow.value.size
            Timber.tag("SoundsNeedingDownload").w("Read failed; keeping the last list ($lastKnown sounds)")
            _loadingFlow.value = true
            return@withLock
        }

        // Update state flow
        _brainwavesFlow.value = result
        _loadingFlow.value = true
    }

}
