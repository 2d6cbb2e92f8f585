/*
 * Keeps the ambient sound list in LiveData and tracks which sounds play and at what volume.
 * loadSounds fetches the sounds on viewModelScope, resets each one to streaming, READY and not
 * playing, and publishes the list only if it is non-empty; init runs it once, and it runs again on
 * every appLanguageChanges event. The playback methods find items by originalPosition, change them
 * in place and keep playingSoundIds in step. Only loadSounds and pauseAll set ambientItems itself,
 * and isOnline and soundsState come from networkMonitor.isConnected.
 */
package app.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.analytics.AppCacheManager
import app.audio3.TrackVolumes
import app.core.NetworkMonitor
import app.home.model.OnboardingPrefs
import app.popularity.SoundQueue
import app.repository.FirestoreAmbientRepo
import app.audio2.VolumeConverter as VolumeMapper
import app.analytics.SessionState as KeyedTargetEvent
import android.util.Log as AppLog
import com.project.rbxproject.Data.AmbientItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class AmbientViewModel internal constructor(
    val ambientRepository: FirestoreAmbientRepo,
    internal val sharedPreferencesManager: OnboardingPrefs,
    private val stateHolder: TrackVolumes,
    val networkMonitor: NetworkMonitor,
    private val appLanguageChanges: AppCacheManager,
    private val soundsDownloadProgress: SoundQueue
) : ViewModel() {

    private val ambientEvent: MutableLiveData<Any> = MutableLiveData()
    val onlineStatus: MutableLiveData<Any> = MutableLiveData()
    val pendingCount: MutableLiveData<Int> = MutableLiveData(0)

    val ambientItems: MutableLiveData<List<AmbientItem>> = MutableLiveData()
    /**
     * Becomes true only after a non-empty list is published and is never set back to false;
     * Volatile makes the write visible to readers on other threads.
     */
    @Volatile
    var loaded: Boolean = false
        private set
    /**
     * combine emits only once both flows have emitted, and asFlow emits only after ambientItems
     * has a value, so isOnline stays false, even while connected, until the first list is loaded.
     */
    val isOnline = combine(networkMonitor.isConnected, ambientItems.asFlow()) { connected, _ -> connected }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val downloadProgressFlow = soundsDownloadProgress.progress  // <-- expose progress
    /** The ids of the sounds the repository holds (as AmbientSoundsManager reports them, "downloaded"). */
    val downloadedSoundIds: StateFlow<Set<String>> = ambientRepository.ambientSoundsFlow
        .map { sounds -> sounds.mapNotNull { it.soundId }.toSet() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptySet())
    /** True while offline: the sound lists drop their placeholders and show their offline footer. */
    val soundsState: kotlinx.coroutines.flow.Flow<Boolean> = networkMonitor.isConnected.map { connected -> !connected }

    val playingCount = MutableLiveData<Int>()

    // The picked filter chip of the sound list and of the music list, and the refresh the music tab asks for when it is picked again.
    val selectedSoundTag = MutableLiveData<String>()
    val selectedMusicTag = MutableLiveData<String>()
    val isRefreshing = MutableLiveData(false)

    val selectedPosition = MutableLiveData<Int>()

    // Grid layout preference
    val gridLayoutEnabled = MutableLiveData<Boolean>()
    /** Counts sounds added and removed by the sound screens and the player sheet. */
    val resetTick = MutableLiveData<Int>()
    /** The position of the sound removed last; -1 after all were cleared. */
    val pauseCount = MutableLiveData<Int>()
    /** The sound whose volume the player sheet changed last. */
    val selectionState = SoundSelection()

    /**
     * A set, so starting the same id twice keeps one entry; stopPlayback removes one id and
     * pauseAll clears them all.
     */
    private val playingSoundIds = MutableStateFlow<Set<String>>(emptySet())
    val playingSoundIdsState: StateFlow<Set<String>> = playingSoundIds.asStateFlow()

    // Playback state
    private val playbackState = MutableLiveData<KeyedTargetEvent>().apply {
        value = KeyedTargetEvent.NON_EXISTENT
    }

    private val pendingPlaybackSounds = AtomicBoolean(false)

    // Limits
    val maxConcurrentSounds = 3

    private val fadeDurationMillis = 2000L

    override fun onCleared() {
        viewModelScope.coroutineContext[Job]?.children?.forEach { task ->
            task.cancel()
        }
    }

    /**
     * Each call launches its own coroutine, so overlapping calls (from init and from a language
     * event) may both publish, and the one that finishes last wins.
     */
    fun loadSounds() {
        viewModelScope.launch {
            try {
                val soundResult = ambientRepository.getAllAmbientSounds()

                // An empty result becomes null, so nothing is published and the previous list and
                // the loaded flag stay as they were.
                val all = soundResult.takeIf { it.isNotEmpty() }?.apply {
                    for (ambient in this) {
                        ambient.isStreaming = true
                        ambient.state = SoundState.READY
                        ambient.isPlaying = false
                    }
                }
                all?.let {
                    ambientItems.value = it
                    loaded = true
                }

            } catch (e: Exception) {
                // Failures are only logged; ambientItems and loaded keep their earlier values.
                AppLog.e("AudioScene", "Error loading downloaded sounds", e)
            }
        }
    }

    /**
     * If no item has this originalPosition, only playbackState and the id set change; a null
     * soundId leaves the set unchanged.
     */
    fun startPlayback(position: Int, soundId: String?) {
        this.ambientItems.value?.find { it.originalPosition == position }?.isPlaying = true
        playbackState.postValue(KeyedTargetEvent.PLAYING)
        soundId?.let { playingSoundIds.update { sounds -> sounds + it } }
    }

    fun startPlaybackWithProgress(position: Int, soundId: String?, progressPercent: Int) {
        // The progress and the volume VolumeMapper derives from it are stored together, as
        // updateProgress also does.
        val normalizedVolume = VolumeMapper.progressToVolume(progressPercent)
        val item = this.ambientItems.value?.find { it.originalPosition == position }

        item?.isPlaying = true
        item?.volume = normalizedVolume
        item?.progress = progressPercent

        playbackState.postValue(KeyedTargetEvent.PLAYING)
        soundId?.let { id ->
            playingSoundIds.update { sounds -> sounds + id }
        }
    }


    fun pauseAll() {
        this.ambientItems.value?.let { list ->
            list.forEach { it.isPlaying = false }
            // setValue works only on the main thread, so off it the reset goes through postValue
            // and arrives later.
            if (Looper.myLooper() == Looper.getMainLooper()) playingCount.value = 0
            else playingCount.postValue(0)
            // postValue keeps only the latest value until the main thread runs, so observers
            // usually receive PAUSED rather than NON_EXISTENT.
            playbackState.postValue(KeyedTargetEvent.NON_EXISTENT)
            this.ambientItems.value?.forEach { item ->
                if (item.isPlaying) updateProgress(item.originalPosition, item.progress)
            }
            playbackState.postValue(KeyedTargetEvent.PAUSED)
            // Reposts the same list object so that observers learn of the in-place isPlaying
            // changes.
            this.ambientItems.postValue(this.ambientItems.value)
        }
        playingSoundIds.value = emptySet()
    }

    /**
     * Falls back to the item's own soundId when none is given; if both are null, the id set is
     * left alone.
     */
    fun stopPlayback(position: Int, soundId: String?) {
        val item = this.ambientItems.value?.find { it.originalPosition == position }
        item?.isPlaying = false
        (soundId ?: item?.soundId)?.let { playingSoundIds.update { sounds -> sounds - it } }

    }

    /**
     * Changes the item in place without posting, so observers see the change only on the next
     * ambientItems post.
     */
    fun updateProgress(position: Int, progressPercent: Int) {
        val normalizedVolume = VolumeMapper.progressToVolume(progressPercent)
        val item = this.ambientItems.value?.find { it.originalPosition == position }
        item?.progress = progressPercent
        item?.volume = normalizedVolume
    }

    init {
        loadSounds()
        gridLayoutEnabled.value = sharedPreferencesManager.getBoolean("IS_GRID_LAYOUT", false)

        viewModelScope.launch {ViewModelInitCollector(1,this@AmbientViewModel).collectConnectivity()}
        // Every event from appLanguageChanges triggers a full reload.
        viewModelScope.launch { appLanguageChanges.eventFlow.collect { loadSounds() } }

    }
}
