/*
 * Drives the play page: it starts, toggles off, pauses, resumes, completes and stops playback of
 * beats, custom beats, sessions and mixes, and reports each step to analytics.
 * handleCommonPlayback2 and startCustomMix build the page object and CurrentContentMetadata,
 * publish the current title and source, write a recent-activity entry, then close any tracked beat
 * and open a new tracking segment through segmentStartMillis, elapsedMillis and setCurrentBeatId.
 * pausePlayback, resumePlayback, stopBeatTracking and completePlayback close or reopen that
 * segment. A separate ambient-only stretch is tracked with its own timestamps and is ended when a
 * beat becomes current. Audio device callbacks and a one-second timer keep outputRoute current,
 * and init blocks mirror the ambient manager's and the playback coordinator's flows into fields
 * and LiveData.
 */
package app.viewmodel

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import timber.log.Timber
import app.analytics.AnalyticsTracker
import app.analytics.EmptyState
import app.analytics.SessionState
import app.analytics.ToneType
import app.audio3.AmbientSoundsManager
import app.audio3.MediaVolumeReader
import app.audio3.MixPlaybackCoordinator
import app.context.ListeningContextProperties
import app.core.DeviceProperties
import app.core.AudioRouteType
import app.core.ValueFormatter
import app.beatcustom.BeatCustomRepository
import app.mixes.MixRepository
import app.recentactivity.RecentActivityEntry
import recentactivity.RecentActivityRepository
import app.repository.RecommendationRepository
import app.popularity.SoundLibrary
import app.routes.AudioRouteRegistry
import app.session2.SessionCustomQuery
import app.sound.model.BeatSource
import app.sound.model.MixPlayingState
import app.support3.ListeningContext
import app.home.model.RearmAfterTimer
import app.support3.ResumeAmbientOnly
import app.support3.ResumeBeatSegment
import app.home.model.OnboardingPrefs
import app.time.ElapsedTimeConverter

/**
 * resourceManager and mediaVolumeSource are plain constructor parameters, not properties, so
 * nothing outside construction can reach them. Most LiveData here is written with setValue, which
 * LiveData only allows on the main thread, so those methods must be called from it.
 */
class PlayPageViewModel(
    val recentActivityRepository: RecentActivityRepository,
    val ambientSoundsManager: AmbientSoundsManager,
    resourceManager: SoundLibrary,
    private val mixRepository: MixRepository,
    val beatCustomRepository: BeatCustomRepository,
    val sessionCustomRepository: SessionCustomQuery,
    val nordezaRepository: RecommendationRepository,
    private val mixPlaybackCoordinator: MixPlaybackCoordinator,
    internal val mixpanelWrapper: AnalyticsTracker,
    val sharedPreferencesManager: OnboardingPrefs,
    private val audioManager: AudioManager,
    mediaVolumeSource: MediaVolumeReader,
) : ViewModel() {
    /**
     * Set only by completePlayback, to the beat that just completed and its end reason. Every
     * start, every stopBeatTracking call and a successful restart clear it. resumePlayback reads
     * its endReason, and restartCompletedBeat needs its beatId to equal lastStartedBeat's.
     */
    private var pendingResume: CompletedPlayback? = null      // last completed play, for resume policy
    /**
     * Read and cleared by each start in handleCommonPlayback2 and startCustomMix, and cleared by a
     * toggle-off. Its surface becomes source_surface; a null source falls back to
     * "recent_activity" or "unknown".
     */
    var pendingSource: PendingPlaybackSource? = null  // origin of the next play action
    /**
     * The loop started by restartProgressTimer. It is canceled when a tracked beat stops or
     * completes, and again before each restart.
     */
    private var progressJob: Job? = null
    /**
     * Each beat_playback_started event merges ListeningContextProperties.of(listeningContext); a
     * null value is passed through as it is.
     */
    @Volatile
    private var listeningContext: ListeningContext? = null
    /**
     * The current title and source pair as it was before the last change. updatePlayingItem,
     * stopPlayback and stopByUser copy it from currentMixFlowBacking before writing the new value.
     */
    internal var previousMixState: Pair<String, BeatSource>? = null
    /**
     * Set by both start paths and cleared by stopPlayback and stopByUser.
     * createRecentActivityEntry reads it and builds a fallback when it is null, so a start must
     * set it before updatePlayingItem runs.
     */
    var currentContentMetadata: CurrentContentMetadata? = null
    /**
     * Whether the current nonzero playback status has been counted in activeRequestCount. It makes
     * updatePlaybackStatus increment once when status leaves 0 and decrement once when it returns
     * to 0.
     */
    private var isCounting = false
    private var isAmbientOnlyActive = false
    /**
     * Wall-clock start of the open segment; 0 means paused or no beat. Example: play 30 s, pause,
     * resume, play 20 s, stop. The pause adds 30000 to elapsedMillis and zeroes this field; the
     * stop reports elapsed_seconds 50 and segment_seconds 20.
     */
    private var segmentStartMillis = 0L          // Current active segment start
    /**
     * Wall-clock start of the ambient-only stretch; stopAmbientOnly subtracts it from the current
     * time and then zeroes it.
     */
    private var ambientStartMillis = 0L
    private var elapsedMillis = 0L               // Completed active segments
    /**
     * elapsedRealtime at the moment a new beat id was set, passed through elapsedTimeConverter.
     * The stop and completed events report (converted now − this) / 1000 as background_seconds,
     * floored at 0.
     */
    private var backgroundStartMillis = 0L
    /**
     * elapsedRealtime when a new beat id was set. wall_clock_seconds is measured from it, so
     * paused time counts there but not in elapsed_seconds.
     */
    private var beatStartElapsedMillis = 0L
    /**
     * The ambient-only counterpart of backgroundStartMillis, set by startAmbientOnlyPlayback.
     */
    private var ambientBackgroundStartMillis = 0L
    /**
     * Counts output_route_changed events for the current beat or ambient stretch. It is reset to 0
     * when a new beat id is set or an ambient stretch starts, and once it reaches 10 no more
     * events are sent.
     */
    private var restartCount = 0
    /**
     * Only stopAmbientOnly writes a reason here; setCurrentBeatId on a change,
     * startAmbientOnlyPlayback and stopPlayback clear it. restartAmbientAfterTimer acts only when
     * it equals "timer_expired".
     */
    private var lastEndReason: String? = null    // end reason of the previous beat segment
    /**
     * Non-null while a beat segment is tracked. In this class it changes only through
     * setCurrentBeatId, which also resets the timing fields.
     */
    internal var currentBeatId: String? = null
    /**
     * Type of the tracked item: the start type in handleCommonPlayback2, 0 for custom mixes, and
     * the snapshot's type on a restart. It is zeroed when tracking stops or completes.
     */
    private var currentContentType = 0
    /**
     * The id, type and full property map of the last beat_playback_started event.
     * restartCompletedBeat replays those properties when it restarts a completed beat.
     */
    private var lastStartedBeat: StartedPlaybackSnapshot? = null // current segment's start event

    val stateFlow = MutableStateFlow<Int?>(null)
    /** The saved custom beats and sessions as CollectMixesFlow and CollectNewBeatsFlow last collected them. */
    var beatsWithCustomStates: List<com.project.rbxproject.room.ROOMcustom.BeatCustom> = emptyList()
    var sessionsWithCustomStates: List<com.project.rbxproject.room.ROOMSession.SessionCustom> = emptyList()
    /**
     * These three sets mirror the ambient manager's flows through the collectors in the init
     * blocks. They stay empty until the first value arrives.
     */
    private var selectedSoundIds: Set<String> = emptySet()
    private var activeSoundIds: Set<String> = emptySet()
    private var pendingSoundIds: Set<String> = emptySet()
    /**
     * Given a wall-clock source, it turns elapsedRealtime readings into the background start and
     * end values used for background_seconds.
     */
    private val elapsedTimeConverter = ElapsedTimeConverter { System.currentTimeMillis() }

    /**
     * A start posts a MixPlayingState for custom and remote mixes and EMPTY otherwise; a
     * toggle-off posts EMPTY.
     */
    val playerStateLive = MutableLiveData<MixPlayingState>().apply { value = MixPlayingState.EMPTY }
    /**
     * Fed only by the coordinator's sessionState collector. handleCommonPlayback2 reads it to
     * treat a finished session as not playing, and to bump sessionCountLive when a beat starts
     * during a paused session.
     */
    val sessionStateLive = MutableLiveData<SessionState>().apply { value = SessionState.NON_EXISTENT }
    /**
     * Read through getToneMode, which falls back to BINAURAL_BEAT on null. It decides the
     * tone_mode property and is overwritten by a custom beat's own tone.
     */
    val selectedToneMode = MutableLiveData<ToneType>().apply { value = ToneType.BINAURAL_BEAT }
    // Declared before the init blocks below, which write them at once.
    val isLoadingLive = MutableLiveData(false)
    val volumeLive = MutableLiveData(50)

    @Volatile
    private var outputRoute: String = "unknown"
    /**
     * Holds the known AudioDeviceInfo objects keyed by device id; refreshOutputRoute resolves the
     * route from its sink devices.
     */
    private val routeRegistry = AudioRouteRegistry()

    // Keeps the known output devices in sync and reports route switches.
    private val audioDeviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
            // Keyed by id, so a device reported again replaces its entry instead of being added
            // twice.
            addedDevices.forEach { routeRegistry.devices[it.id] = it }
            onRouteDevicesChanged()
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
            // Removing an id that was never added is harmless; the route is still re-resolved.
            removedDevices.forEach { routeRegistry.devices.remove(it.id) }
            onRouteDevicesChanged()
        }
    }

    /**
     * Registers on an IO coroutine and resolves the route right after. With a null handler,
     * Android runs the device callbacks on the main looper's handler.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
            refreshOutputRoute()
        }
    }

    init {
        // Keeps selectedSoundIds current for as long as viewModelScope lives.
        viewModelScope.launch {
            ambientSoundsManager.selectedSoundIds.collect { selectedSoundIds = it }
        }
    }

    /**
     * The title and source of the item now shown; null after a stop. It is declared before the
     * init block below, although nothing there reads it.
     */
    private val currentMixFlowBacking = MutableStateFlow<Pair<String, BeatSource>?>(null)

    init {
        // viewModelScope runs on the main dispatcher, so these collectors may set LiveData values
        // directly.
        viewModelScope.launch {
            ambientSoundsManager.activeSoundIds.collect { activeSoundIds = it }
        }
        viewModelScope.launch {
            ambientSoundsManager.pendingSoundIds.collect { pendingSoundIds = it }
        }
        viewModelScope.launch {
            mixPlaybackCoordinator.sessionState.collect { sessionStateLive.value = it }
        }
        viewModelScope.launch {
            mixPlaybackCoordinator.isLoading.collect { isLoadingLive.value = it }
        }
    }

    /**
     * This is the same MutableStateFlow object as the backing field, not a read-only view, so
     * outside writes change what updatePlayingItem and the stop methods read.
     */
    val currentMixFlow: MutableStateFlow<Pair<String, BeatSource>?> = currentMixFlowBacking

    val isPreparingLive = MutableLiveData(false)
    /**
     * 0 means nothing plays; otherwise it holds the start type (1 beat, 2 custom beat, 3 session
     * as handleCommonPlayback2 passes it).
     */
    val playbackStatusLive = MutableLiveData(0)
    /**
     * Written with postValue by setCurrentObject, so getCurrentPlayPageObject returns the old
     * object until the main thread delivers the post. It has no initial value, so its flow does
     * not emit until the first post.
     */
    val playPageObjectLive = MutableLiveData<PlayPageNordeZaObject?>()
    /** True while the player sheet is open. */
    val sheetOpen = MutableLiveData(false)
    /**
     * Moved by increment and decrement through updatePlaybackStatus; stopPlayback posts 0 and
     * resetActiveRequests sets it directly.
     */
    val activeRequestCount = MutableLiveData(0)
    val audioFocusLive = MutableLiveData(false)
    val repeatEnabledLive = MutableLiveData(false)
    /**
     * Both names refer to the same LiveData object, as do loopEnabled and contentState below.
     */
    val repeatEnabled = repeatEnabledLive
    val loopEnabledLive = MutableLiveData(false)
    val loopEnabled = loopEnabledLive
    val contentStateLive = MutableLiveData<Any>(EmptyState.INSTANCE)
    val contentState = contentStateLive
    val sessionCountLive = MutableLiveData(0)
    /**
     * Read once from the preferences at construction, with true as default; nothing in this class
     * writes the preference back.
     */
    val sessionPlaylistExpandedLive = MutableLiveData(
        sharedPreferencesManager.getBoolean("SESSION_PLAYLIST_EXPANDED", true)
    )
    val fadeEnabledLive = MutableLiveData(false)
    val autoPlayLive = MutableLiveData(false)
    val isochronicToneNotice = MutableLiveData<IsochronicToneNotice>()
    val lockedMixComponentsNotice = MutableLiveData<LockedMixComponentsNotice>()
    val canSkipLive = MutableLiveData(false)
    val searchQueryLive = MutableLiveData("")
    /**
     * The collector below overwrites this PAUSE_ICON at once: isPlaybackActive starts as null,
     * which maps to PLAY_ICON.
     */
    val playPauseIconLive = MutableLiveData<PlayIconState>().apply { value = PlayIconState.PAUSE_ICON }
    /** The id of the saved mix changed last (set as a mix is deleted). */
    val mixChanged = MutableLiveData<String?>()

    /** A saved mix's recent-activity entry follows the change [what] made to it: a "deleted" mix loses its entry. */
    suspend fun updateActivity(mixId: String, what: String) {
        // Any other value of what leaves the recent activity untouched.
        if (what == "deleted") recentActivityRepository.dao.deleteMix(mixId)
    }

    // The custom sessions screen's delete confirmation, and the download bar of the library screen.
    val deleteConfirmed = MutableLiveData(false)
    val deletingSessionId = MutableLiveData<String?>()
    val downloadBarVisible = MutableLiveData(false)

    /** The scroll state the saved-items screens keep here (f2_2.i): the mixes screen's, and the custom beats' and sessions' screens'. */
    val scrollState = MutableLiveData(0)
    val scrollOffset = MutableLiveData(0)
    val scrollPaddingLiveData = MutableLiveData(0)
    val scrollPositionLiveData = MutableLiveData(0)

    /**
     * True only when the status is nonzero and a page object is set. combine waits for both flows,
     * and playPageObjectLive emits nothing before its first post, so the value stays null until
     * then. Sharing starts eagerly in viewModelScope.
     */
    val isPlaybackActive: StateFlow<Boolean?> =
        combine(playbackStatusLive.asFlow(), playPageObjectLive.asFlow()) { status, playPageObject ->
            status != 0 && playPageObject != null
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        viewModelScope.launch {
            // Only true gives PAUSE_ICON; false and the initial null give PLAY_ICON. As a
            // StateFlow, it delivers only changed values.
            isPlaybackActive.collect { active ->
                playPauseIconLive.value = if (active == true) PlayIconState.PAUSE_ICON else PlayIconState.PLAY_ICON
            }
        }
    }

    /**
     * The route is saved before refreshing so logOutputRouteChange can compare old and new.
     */
    private fun onRouteDevicesChanged() {
        val previousRoute = outputRoute
        refreshOutputRoute()
        logOutputRouteChange(previousRoute, outputRoute)
    }

    /**
     * Returns an empty map when there is no source or its row is null, else a single source_row
     * entry. Example: a source with row 2 adds source_row = 2; setPendingSource's sources add
     * nothing.
     */
    private fun sourceRowProperties(source: PendingPlaybackSource?): Map<String, Any?> {
        val sourceRow = source?.row ?: return emptyMap()
        return mapOf("source_row" to sourceRow)
    }

    /**
     * Stored content types are 1 for beat, 2 for custom beat and 3 for session. A remote mix takes
     * the metadata's type, else 1 when the page object has a title and 0 otherwise; a custom mix
     * takes that 1 or 0.
     */
    internal fun createRecentActivityEntry(title: String, type: BeatSource): RecentActivityEntry {
        val contentType = when (type) {
            BeatSource.BEAT -> 1
            BeatSource.REMOTE_MIX -> currentContentMetadata?.mixContentType
                ?: if (getCurrentPlayPageObject()?.title?.isNotEmpty() == true) 1 else 0
            BeatSource.CUSTOM_MIX -> {
                Log.d("RecentActivityAdapterUpdate", "determineContentTypeForMix")
                if (getCurrentPlayPageObject()?.title?.isNotEmpty() == true) 1 else 0
            }
            BeatSource.SESSION -> 3
            BeatSource.CUSTOM_BEAT -> 2
        }
        // With no metadata, a fallback is built from the page object: contentId falls back to the
        // hash of "unknown_" plus the title, description and category to "", goals to an empty
        // list, and the mix flags to false.
        var metadata = currentContentMetadata
        if (metadata == null) {
            Log.e("TRACK_DEBUG", "========== CRITICAL ERROR ==========")
            Log.e("TRACK_DEBUG", "currentContentMetadata is NULL in createRecentActivityEntry!")
            Log.e("TRACK_DEBUG", "  Title: '$title', Type: $type")
            Log.e("TRACK_DEBUG", "  playPageNordeZa contentId: '${playPageObjectLive.value?.contentId}'")
            Log.e("TRACK_DEBUG", "  This indicates metadata not set in handleCommonPlayback")
            Log.e("TRACK_DEBUG", "========== END ERROR ==========")
            val isMixType = type == BeatSource.CUSTOM_MIX || type == BeatSource.REMOTE_MIX
            val isRemote = type == BeatSource.REMOTE_MIX
            // User-created content is not reported by title
            val reportedTitle =
                if (contentType != 2 && contentType != 3 && (!isMixType || isRemote)) title else "user_content"
            ErrorHandler.handle(
                AppError.ValidationError(
                    "currentContentMetadata null in createRecentActivityEntry (title='$reportedTitle', type=$type)",
                    "currentContentMetadata"
                ),
                "recent_activity_metadata_null"
            )
            val pageObject = playPageObjectLive.value
            metadata = CurrentContentMetadata(
                pageObject?.contentId ?: "unknown_$title".hashCode().toString(),
                title,
                pageObject?.description ?: "",
                pageObject?.categoryName ?: "",
                emptyList(),
                ambientSoundsManager.getPlayingSounds(),
                pageObject?.isLocked ?: false,
                false,
                false,
                pageObject?.beatHolder,
                pageObject?.carrierHolder,
            )
        }
        // Null when the list is null or empty, or when it joins to blank (a single "" id).
        // Otherwise the ids are comma-joined, as ["rain", "wind"] gives "rain,wind".
        val ambientIds = metadata.ambientSoundIds
            ?.takeIf { it.isNotEmpty() }
            ?.joinToString(",")
            ?.takeIf { it.isNotBlank() }
        // Unlike the ambient ids, an empty drawableIds list gives "" rather than null.
        val goals = metadata.drawableIds.joinToString(",")
        // The metadata's frequencies win; the page object's holders fill in only when they are
        // null.
        val beatFrequency = metadata.beatFrequency ?: playPageObjectLive.value?.beatHolder
        val carrierFrequency = metadata.carrierFrequency ?: playPageObjectLive.value?.carrierHolder
        // The entry is created with id 0L and the current time as its timestamp.
        return RecentActivityEntry(
            0L,
            metadata.contentId,
            metadata.title,
            metadata.description,
            metadata.categoryName,
            metadata.isLocked,
            contentType,
            metadata.isMix,
            metadata.isRemoteMix,
            goals,
            ambientIds,
            System.currentTimeMillis(),
            beatFrequency,
            carrierFrequency
        )
    }

    /**
     * Reports only while a beat or ambient stretch is tracked, the route really changed, the old
     * route was known, and fewer than 10 changes were already sent. The player state comes from
     * the icon: PAUSE_ICON means playing, PLAY_ICON paused, REPLAY and RESTART finished.
     */
    private fun logOutputRouteChange(fromRoute: String, toRoute: String) {
        val trackedBeatId = currentBeatId
        val hasActiveTracking = trackedBeatId != null || isAmbientOnlyActive
        val changeCount = restartCount
        if (!hasActiveTracking || fromRoute == toRoute) return
        if (fromRoute == "unknown" || changeCount >= 10) return
        restartCount++
        val playerState = when (playPauseIconLive.value) {
            PlayIconState.PAUSE_ICON -> "playing"
            PlayIconState.PLAY_ICON -> "paused"
            PlayIconState.REPLAY_ICON, PlayIconState.RESTART_ICON -> "finished"
            else -> "unknown"
        }
        mixpanelWrapper.trackEventWithProperties(
            "output_route_changed",
            mapOf(
                "beat_id" to (trackedBeatId ?: "ambient_only"),
                "from_route" to fromRoute,
                "to_route" to toRoute,
                "player_state" to playerState
            )
        )
    }

    /**
     * Status 1 is the beat type, so only a playing beat with a non-blank contentId is counted.
     */
    fun trackCurrentBeatPopularity() {
        val contentId = getCurrentPlayPageObject()?.contentId
        if (getPlaybackStatus() == 1 && contentId != null && contentId.isNotBlank()) {
            nordezaRepository.trackBeatPopularity(contentId)
        }
    }

    /**
     * Only sink devices' types go to the resolver. This runs from init, on each device change and
     * every second from the progress timer.
     */
    fun refreshOutputRoute() {
        outputRoute = AudioRouteType.resolveRouteName(routeRegistry.devices.values.filter { it.isSink }.map { it.type })
    }

    /**
     * Restarts tracking of the completed beat without calling the player. It acts only when no
     * beat is tracked, a completed play is pending, and the last started snapshot has that beat's
     * id and, when contentType is given, its type. setCurrentBeatId resets the timers and
     * restartCount and ends any ambient stretch.
     */
    fun restartCompletedBeat(contentType: Int?, restartTrigger: String, controlSource: String?) {
        Timber.tag("PlaybackTrail").d("restartCompletedBeat trigger=$restartTrigger")
        val completed = pendingResume
        if (currentBeatId == null && completed != null) {
            val snapshot = lastStartedBeat
            if (snapshot != null && snapshot.beatId == completed.beatId &&
                (contentType == null || snapshot.beatType == contentType)
            ) {
                Timber.tag("PlaybackTrail").d("restarting beat ${snapshot.beatId}")
                segmentStartMillis = System.currentTimeMillis()
                elapsedMillis = 0L
                setCurrentBeatId(completed.beatId)
                currentContentType = snapshot.beatType
                pendingResume = null
                val ambientCount = ambientSoundsManager.stateHolder.getVolumeSet().size
                val source: Map<String, Any?> = controlSource?.let { mapOf("control_source" to it) } ?: emptyMap()
                // Listening-context keys of the old event are dropped and replaced by current
                // ones. In map +, later maps win, so the restart values replace the snapshot's
                // output_route and ambient counts, and device properties come last.
                val baseProperties = (snapshot.props - ListeningContext.PROPERTY_KEYS) +
                    ListeningContextProperties.of(listeningContext)
                val restartProperties = mapOf<String, Any?>(
                    "restart_trigger" to restartTrigger,
                    "output_route" to outputRoute,
                    "has_ambients" to (ambientCount > 0),
                    "active_ambient_count" to ambientCount
                )
                mixpanelWrapper.trackEventWithProperties(
                    "beat_playback_started",
                    baseProperties + restartProperties + source + DeviceProperties.current()
                )
                recordDailyListening()
                restartProgressTimer()
            }
        }
    }

    /**
     * The day string uses the default time zone. Only the first call on a new day string stores it
     * and sends 1.0 for active_listening_days. Because the check is "not equal", a clock set back
     * to an earlier day also counts.
     */
    private fun recordDailyListening() {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        if (sharedPreferencesManager.getString("last_active_listening_day", "") != today) {
            sharedPreferencesManager.putString("last_active_listening_day", today)
            mixpanelWrapper.setNumericUserProperty(1.0, "active_listening_days")
        }
    }

    /**
     * Acts only when no beat is tracked, no ambient stretch is open, the last ambient stop reason
     * was "timer_expired", and at least one ambient is in the volume set.
     */
    fun restartAmbientAfterTimer(restartTrigger: String?, controlSource: String?) {
        val ambientCount = ambientSoundsManager.stateHolder.getVolumeSet().size
        if (currentBeatId == null && !isAmbientOnlyActive && lastEndReason == "timer_expired" && ambientCount > 0) {
            startAmbientOnlyPlayback(restartTrigger, ambientCount, controlSource)
        }
    }

    /**
     * Example: 0 → 1 increments activeRequestCount (and bumps sessionCountLive); 1 → 3 changes no
     * count; 3 → 0 decrements. The value is set synchronously, so getPlaybackStatus sees it at
     * once.
     */
    fun updatePlaybackStatus(status: Int) {
        val oldStatus = getPlaybackStatus()
        playbackStatusLive.value = status
        if (status != 0 && oldStatus == 0) {
            if (!isCounting) {
                incrementActiveRequests()
                isCounting = true
            }
        } else if (status == 0 && oldStatus != 0 && isCounting) {
            decrementActiveRequests()
            isCounting = false
        }
    }

    fun setToneMode(typeSelected: ToneType) {
        selectedToneMode.value = typeSelected
    }

    /**
     * A blank id counts as idle for the ambient hand-off but still counts as changed. Example:
     * null → "abc" resets the clocks, restartCount and lastEndReason, and ends ambient-only with
     * "beat_started"; "abc" → "abc" resets nothing; setting null changes only the field.
     */
    fun setCurrentBeatId(beatId: String?) {
        val previousBeatId = currentBeatId
        val wasIdle = previousBeatId == null || previousBeatId.isBlank()
        val changed = beatId != null && beatId != currentBeatId
        currentBeatId = beatId
        if (changed) {
            beatStartElapsedMillis = SystemClock.elapsedRealtime()
            backgroundStartMillis = elapsedTimeConverter.convert(beatStartElapsedMillis)
            restartCount = 0
            lastEndReason = null
        }
        val isIdle = beatId == null || beatId.isBlank()
        // A beat taking over ends any ambient-only stretch
        if (wasIdle && !isIdle) {
            stopAmbientOnly("beat_started", null, emptyMap())
        }
    }

    /**
     * The same status write as updatePlaybackStatus, but it only toggles isCounting and leaves
     * activeRequestCount and sessionCountLive alone.
     */
    private fun updateStatusCount(status: Int) {
        val oldStatus = getPlaybackStatus()
        playbackStatusLive.value = status
        if (status != 0 && oldStatus == 0) {
            if (!isCounting) {
                isCounting = true
            }
        } else if (status == 0 && oldStatus != 0 && isCounting) {
            isCounting = false
        }
    }

    fun setRepeatEnabled(enabled: Boolean) {
        repeatEnabledLive.value = enabled
    }

    /**
     * postValue delivers on the main thread later; if several posts arrive before that, only the
     * last one is delivered.
     */
    fun setCurrentObject(object1: PlayPageNordeZaObject?) {
        playPageObjectLive.postValue(object1)
    }

    /**
     * The row is null, so such a source adds no source_row property.
     */
    fun setPendingSource(source: String) {
        pendingSource = PendingPlaybackSource(source, null)
    }

    /**
     * Opens an ambient-only stretch: it records both start clocks, clears restartCount and
     * lastEndReason, and sends beat_playback_started with beat_id "ambient_only". restart_trigger
     * and control_source are added only when given, and device properties are merged last.
     */
    private fun startAmbientOnlyPlayback(restartTrigger: String?, activeAmbientCount: Int, controlSource: String?) {
        Timber.tag("PlaybackTrail").d("startAmbientOnlyPlayback")
        isAmbientOnlyActive = true
        ambientStartMillis = System.currentTimeMillis()
        ambientBackgroundStartMillis = elapsedTimeConverter.convert(SystemClock.elapsedRealtime())
        restartCount = 0
        lastEndReason = null
        val extraProperties = buildMap<String, Any?> {
            if (restartTrigger != null) put("restart_trigger", restartTrigger)
            if (controlSource != null) put("control_source", controlSource)
        }
        val properties = mapOf<String, Any?>(
            "beat_id" to "ambient_only",
            "beat_type" to "ambient_only",
            "active_ambient_count" to activeAmbientCount,
            "output_route" to outputRoute,
            "tone_mode" to "none"
        )
        mixpanelWrapper.trackEventWithProperties(
            "beat_playback_started",
            properties + ListeningContextProperties.of(listeningContext) + extraProperties + DeviceProperties.current()
        )
    }

    /**
     * stopBeatTracking runs first, while the beat id and segment are still set. stopAmbientOnly
     * then writes "stopped" to lastEndReason, which is cleared at once so restartAmbientAfterTimer
     * cannot fire. The status is posted rather than set through updatePlaybackStatus, so the count
     * is zeroed directly instead of decremented.
     */
    fun stopPlayback(reason: String, controlSource: String?) {
        Timber.tag("PlaybackTrail").d("stopPlayback reason=$reason")
        stopBeatTracking(reason, controlSource)
        stopAmbientOnly("stopped", controlSource, emptyMap())
        lastEndReason = null
        previousMixState = currentMixFlowBacking.value
        currentMixFlowBacking.value = null
        currentContentMetadata = null
        mixPlaybackCoordinator.stopAll()
        playbackStatusLive.postValue(0)
        isCounting = false
        setCurrentObject(null)
        activeRequestCount.postValue(0)
    }

    /**
     * startCustomMix does not suspend, so the launch only defers it. With null ambient items the
     * playing sounds are used, and with null allTone the tone comes from the selected tone mode.
     */
    fun playCustomMix(mixId: Int, title: String, fromRecentActivity: Boolean, customMixTone: Boolean?) {
        Timber.tag("PlaybackTrail").d("playCustomMix mixId=$mixId")
        viewModelScope.launch {
            startCustomMix(mixId, title, fromRecentActivity, getCurrentPlayPageObject(), null, customMixTone, null)
        }
    }

    /**
     * Tracks a custom mix under its numeric id as a string. For a session page object (type 3) the
     * content ids are up to four session item ids; otherwise they are the page object's contentId,
     * or its title when that is empty.
     */
    fun startCustomMix(
        mixId: Int,
        mixTitle: String,
        fromRecentActivity: Boolean,
        playPageObject: PlayPageNordeZaObject?,
        ambientItems: List<AmbientItem>?,
        customMixTone: Boolean?,
        allTone: Boolean?
    ) {
        // Null items mean the sounds now playing are used; items without a soundId are dropped.
        val ambientIds: List<String> = ambientItems?.mapNotNull { item -> item.soundId }
            ?: ambientSoundsManager.getPlayingSounds()

        val remoteMixId = mixId.toString()
        val beatIds = playPageObject?.let { pageObject ->
            if (pageObject.type == 3 && pageObject.sessionItems != null) {
                // Each item's id is its contentId, else for custom items its randomUUID or numeric
                // id, else its title. mapNotNull drops items whose chosen value is null, and only
                // the first four items count.
                pageObject.sessionItems!!.take(4).mapNotNull { item ->
                    item.contentId
                        ?: if (item.isCustom) item.randomUUID ?: item.id.toString() else item.title
                }
            } else {
                null
            }
        } ?: emptyList()
        // Used only when no session ids were found; null when there is no page object, or it has
        // neither contentId nor title.
        val effectiveMixId = if (beatIds.isNotEmpty()) {
            null
        } else {
            playPageObject?.let { pageObject ->
                if (!pageObject.contentId.isNullOrEmpty()) {
                    pageObject.contentId
                } else if (!pageObject.title.isNullOrEmpty()) {
                    pageObject.title
                } else {
                    null
                }
            }
        }

        // fullTimeSeconds sums are used when positive, else the hour, minute and second fields.
        // Example: items of 1500 and 1800 seconds give 3300, shown as "Duration: 00:55:00".
        // Non-sessions show the ambient count, as 3 ids give "3 Sounds".
        val displayDuration = if (playPageObject?.type == 3 && playPageObject.sessionItems != null) {
            val items = playPageObject.sessionItems!!
            val totalSec = items.sumOf { it.fullTimeSeconds }
                .takeIf { it > 0 }
                ?: items.sumOf { it.totalHours * 3600 + it.totalMinutes * 60 + it.totalSeconds }
            val hours = totalSec / 3600
            val minutes = (totalSec % 3600) / 60
            val seconds = totalSec % 60
            "Duration: %02d:%02d:%02d".format(Locale.US, hours, minutes, seconds)
        } else {
            "${ambientIds.size} Sounds"
        }

        val contentIds = if (beatIds.isNotEmpty()) {
            beatIds
        } else if (effectiveMixId != null) {
            listOf(effectiveMixId)
        } else {
            emptyList()
        }

        // For sessions, the first item's right value becomes the nordeza frequency and its left
        // value the carrier.
        val nordezaHolder: Float? =
            if (playPageObject?.type == 3 && !playPageObject.sessionItems.isNullOrEmpty()) {
                playPageObject.sessionItems!!.first().right
            } else {
                playPageObject?.beatHolder
            }

        val carrierHolder: Float? =
            if (playPageObject?.type == 3 && !playPageObject.sessionItems.isNullOrEmpty()) {
                playPageObject.sessionItems!!.first().left
            } else {
                playPageObject?.carrierHolder
            }

        // Fixed category "Mixes", not locked, marked as a mix, not remote; the frequencies come
        // from the session's first item or the page object.
        currentContentMetadata = CurrentContentMetadata(
            remoteMixId,
            mixTitle,
            displayDuration,
            "Mixes",
            contentIds,
            ambientIds,
            false,
            true,
            false,
            nordezaHolder,  // Nordeza frequency
            carrierHolder,    // Carrier frequency
        )
        // updatePlayingItem builds its recent-activity entry from currentContentMetadata, so the
        // metadata must be set before this call.
        updatePlayingItem(title = mixTitle, type = BeatSource.CUSTOM_MIX)
        mixpanelWrapper.trackFirstEvent(
            "first_mix_played",
            mapOf("title" to "custom_mix", "mix_id" to "custom_mix")
        )
        // Closes the previous beat as "replaced_by_new" and leaves the beat id null, so the
        // setCurrentBeatId below sees an idle start and resets the clocks.
        stopBeatTracking("replaced_by_new", null)

        //start beat tracking
        segmentStartMillis = System.currentTimeMillis()
        elapsedMillis = 0L
        setCurrentBeatId(remoteMixId)
        currentContentType = 0

        val source = pendingSource
        pendingSource = null
        val sourceSurface = source?.surface ?: if (fromRecentActivity) "recent_activity" else "unknown"

        // Example: allTone true with customMixTone false gives "isochronic"; true with true, or
        // false with either, gives "binaural". With a flag missing, anything but BINAURAL_BEAT is
        // reported as isochronic.
        val tone = when {
            playPageObject == null -> "none"
            allTone != null && customMixTone != null ->
                if (allTone && !customMixTone) "isochronic" else "binaural"
            else -> if (getToneMode() != ToneType.BINAURAL_BEAT) "isochronic" else "binaural"
        }
        // title and beat_type are fixed to "custom_mix", so a user's mix title is never reported.
        val customMixProperties = mapOf<String, Any?>(
            "beat_id" to remoteMixId,
            "title" to "custom_mix",
            "beat_type" to "custom_mix",
            "source_surface" to sourceSurface,
            "category_name" to "Mixes",
            "category_id" to ValueFormatter.normalizeFrequency("Mixes"),
            "has_ambients" to ambientIds.isNotEmpty(),
            "active_ambient_count" to ambientIds.size,
            "output_route" to outputRoute,
            "tone_mode" to tone
        ) + sourceRowProperties(source)
        val startedProperties = customMixProperties +
            ListeningContextProperties.of(listeningContext) + DeviceProperties.current()
        mixpanelWrapper.trackEventWithProperties("beat_playback_started", startedProperties)
        // Stored with type 0, matching currentContentType, so restartCompletedBeat matches it for
        // a contentType of null or 0.
        lastStartedBeat = StartedPlaybackSnapshot(remoteMixId, 0, startedProperties)
        pendingResume = null
        recordDailyListening()
        restartProgressTimer()
    }

    /**
     * Always clears pendingResume, even when no beat is tracked. While paused segmentStartMillis
     * is 0, so the segment counts 0 and the total equals elapsedMillis; otherwise the open segment
     * is added to it.
     */
    private fun stopBeatTracking(reason: String, controlSource: String?) {
        pendingResume = null
        if (currentBeatId != null) {
            Timber.tag("PlaybackTrail").d("stopBeatTracking reason=$reason")
            // Close current active segment
            val segmentMs =
                if (segmentStartMillis > 0L) System.currentTimeMillis() - segmentStartMillis else 0L
            val totalMs = elapsedMillis + segmentMs
            val source: Map<String, Any?> = controlSource
                ?.let { mapOf("control_source" to it) }
                ?: emptyMap()

            mixpanelWrapper.trackEventWithProperties(
                "beat_playback_stopped",
                mapOf<String, Any?>(
                    "beat_id" to (currentBeatId ?: "unknown"),
                    "elapsed_seconds" to totalMs / 1000,
                    "segment_seconds" to segmentMs / 1000,
                    "end_reason" to reason,
                    "end_route" to outputRoute,
                    "background_seconds" to ((elapsedTimeConverter.convert(SystemClock.elapsedRealtime()) - backgroundStartMillis) / 1000).coerceAtLeast(0L),
                    "wall_clock_seconds" to ((SystemClock.elapsedRealtime() - beatStartElapsedMillis) / 1000).coerceAtLeast(0L)
                ) + source
            )
            recordListeningTime(totalMs)
            progressJob?.cancel()
            setCurrentBeatId(null)
            currentContentType = 0
            segmentStartMillis = 0L
            elapsedMillis = 0L
        }
    }

    /**
     * Acts only while a beat is tracked and its segment is open, so a second pause changes
     * nothing. Ambient-only stretches are not paused here.
     */
    fun pausePlayback(controlSource: String) {
        Timber.tag("PlaybackTrail").d("pausePlayback source=$controlSource")
        if (currentBeatId != null && segmentStartMillis > 0L) {
            val segmentMs = System.currentTimeMillis() - segmentStartMillis
            elapsedMillis += segmentMs
            val totalMs = elapsedMillis
            segmentStartMillis = 0L
            mixpanelWrapper.trackEventWithProperties(
                "beat_playback_paused",
                mapOf<String, Any?>(
                    "beat_id" to (currentBeatId ?: "unknown"),
                    "elapsed_seconds" to totalMs / 1000,
                    "segment_seconds" to segmentMs / 1000,
                    "control_source" to controlSource
                )
            )
        }
    }

    /**
     * With no beat and a "timer_expired" completion, the completed beat is restarted. With no beat
     * otherwise, or with a segment still open, the ambient path runs; it does nothing when a beat
     * exists, so resuming an unpaused beat sends nothing. Only a tracked beat with a closed
     * segment reopens it.
     */
    fun resumePlayback(controlSource: String) {
        val beatId = currentBeatId
        val isSegmentActive = segmentStartMillis > 0L
        val completedReason = pendingResume?.endReason
        val action = if (beatId == null && completedReason == "timer_expired") {
            RearmAfterTimer()
        } else if (beatId == null || isSegmentActive) {
            ResumeAmbientOnly
        } else {
            ResumeBeatSegment
        }
        when (action) {
            is ResumeAmbientOnly -> {
                Timber.tag("PlaybackTrail").d("resume ambient only")
                restartAmbientAfterTimer("resume_after_timer_expiry", controlSource)
            }
            is RearmAfterTimer -> restartCompletedBeat(null, "resume_after_timer_expiry", controlSource)
            is ResumeBeatSegment -> {
                Timber.tag("PlaybackTrail").d("resume beat segment")
                if (currentBeatId != null) {
                    segmentStartMillis = System.currentTimeMillis()
                    mixpanelWrapper.trackEventWithProperties(
                        "beat_playback_resumed",
                        mapOf<String, Any?>(
                            "beat_id" to (currentBeatId ?: "unknown"),
                            "elapsed_seconds" to elapsedMillis / 1000,
                            "segment_seconds" to 0L,
                            "control_source" to controlSource
                        )
                    )
                }
            }
        }
    }

    /** A mix saved from the player (MixSaveAction, after it set the current item): the recent activity records it; [previous] keeps its own entry. */
    suspend fun onMixSaved(title: String, previous: Pair<String, BeatSource>?) {
        // Built as CUSTOM_MIX, so the entry's content type is 1 or 0, depending on whether the
        // page object has a title.
        recentActivityRepository.updateRecentActivity(createRecentActivityEntry(title, BeatSource.CUSTOM_MIX))
    }

    /**
     * The recent-activity entry is built inside the launched coroutine from the metadata present
     * when it runs.
     */
    fun updatePlayingItem(title: String, type: BeatSource) {
        previousMixState = currentMixFlowBacking.value
        currentMixFlowBacking.value = Pair(title, type)
        viewModelScope.launch {
            recentActivityRepository.updateRecentActivity(createRecentActivityEntry(title, type))
        }
    }

    /**
     * 0.05 minutes is 3 seconds. Example: 90000 ms sends 1.5 minutes and adds 90 seconds to the
     * stored total; with a new total of 150, lifetime_listen_minutes is "2" by integer division.
     * 2500 ms sends no minutes but still adds 2 seconds.
     */
    private fun recordListeningTime(ms: Long) {
        val minutes = ms / 60000.0
        if (minutes > 0.05) {
            mixpanelWrapper.setNumericUserProperty(minutes, "total_minutes_listened")
        }
        // Lifetime listening kept as a persisted seconds accumulator, reported in whole minutes.
        val sec = ms / 1000
        if (sec > 0L) {
            val prefs = sharedPreferencesManager
            val newTotal = prefs.getLong("ENGAGEMENT_LISTEN_SECONDS", 0L) + sec
            prefs.putLong2(newTotal, "ENGAGEMENT_LISTEN_SECONDS")
            mixpanelWrapper.setUserProperties(
                mapOf("lifetime_listen_minutes" to (newTotal / 60).coerceAtLeast(0L).toString())
            )
        }
        AnalyticsTracker.trackListeningDay(mixpanelWrapper)
    }

    /**
     * Cancels any earlier loop first, so only one runs. The loop only refreshes the route each
     * second, until it is canceled or the scope is cleared.
     */
    fun restartProgressTimer() {
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            while (isActive) {
                delay(1_000L)
                refreshOutputRoute()
            }
        }
    }

    /**
     * Unlike stopPlayback, it leaves any ambient stretch and lastEndReason as they are, and lowers
     * the request count through updatePlaybackStatus instead of posting 0.
     */
    fun stopByUser() {
        Timber.tag("PlaybackTrail").d("stopByUser")
        stopBeatTracking("user_stopped", null)
        previousMixState = currentMixFlowBacking.value
        currentMixFlowBacking.value = null // isFinished when null
        currentContentMetadata = null
        mixPlaybackCoordinator.stopAll()
        updatePlaybackStatus(0)
        setCurrentObject(null)
    }

    /**
     * Closes the segment like stopBeatTracking, but sends beat_playback_completed. sourceAnalysis
     * is merged last, so its keys win. The completion is kept in pendingResume for a later resume,
     * and playback status, page object and ambient state are left as they are.
     */
    fun completePlayback(reason: String, sourceAnalysis: Map<String, Any?>) {
        Timber.tag("PlaybackTrail").d("completePlayback reason=$reason")
        if (currentBeatId != null) {
            // Close current active segment, then add to total
            val activeSegmentDuration =
                if (segmentStartMillis > 0L) System.currentTimeMillis() - segmentStartMillis else 0L
            val totalActiveElapsed = elapsedMillis + activeSegmentDuration

            mixpanelWrapper.trackEventWithProperties(
                "beat_playback_completed",
                mapOf<String, Any?>(
                    "beat_id" to (currentBeatId ?: "unknown"),
                    "duration_seconds" to totalActiveElapsed / 1000,
                    "segment_seconds" to activeSegmentDuration / 1000,
                    "end_reason" to reason,
                    "end_route" to outputRoute,
                    "background_seconds" to ((elapsedTimeConverter.convert(SystemClock.elapsedRealtime()) - backgroundStartMillis) / 1000).coerceAtLeast(0L),
                    "wall_clock_seconds" to ((SystemClock.elapsedRealtime() - beatStartElapsedMillis) / 1000).coerceAtLeast(0L)
                ) + sourceAnalysis
            )
            recordListeningTime(totalActiveElapsed)
            progressJob?.cancel()
            mixpanelWrapper.trackFirstEvent("first_session_completed", emptyMap())

            // Remember what just completed so a resume can restart it
            pendingResume = currentBeatId?.let { CompletedPlayback(it, reason) }
            setCurrentBeatId(null)
            currentContentType = 0
            segmentStartMillis = 0L
            elapsedMillis = 0L
        }
    }

    /**
     * Null becomes 0 and 0 stays 0, so the count never goes negative; any other value drops by
     * one.
     */
    fun decrementActiveRequests() {
        val current = activeRequestCount.value
        if (current == null || current != 0) {
            activeRequestCount.value = current?.minus(1) ?: 0
        }
    }

    /**
     * Returns at once when no stretch is open. It records the reason for restartAmbientAfterTimer,
     * reports the duration, and applies the same 3-second minutes threshold and seconds
     * accumulator as recordListeningTime under the ambient-only keys. extraProperties are merged
     * last.
     */
    fun stopAmbientOnly(reason: String, controlSource: String?, extraProperties: Map<String, Any?>) {
        if (!isAmbientOnlyActive) return
        Timber.tag("PlaybackTrail").d("stopAmbientOnly reason=$reason")
        isAmbientOnlyActive = false
        lastEndReason = reason

        val ambientMs = System.currentTimeMillis() - ambientStartMillis
        ambientStartMillis = 0L
        val source: Map<String, Any?> = controlSource?.let { mapOf("control_source" to it) } ?: emptyMap()
        val ambientSec = ambientMs / 1000

        mixpanelWrapper.trackEventWithProperties(
            "beat_playback_stopped",
            mapOf<String, Any?>(
                "beat_id" to "ambient_only",
                "elapsed_seconds" to ambientSec,
                "segment_seconds" to ambientSec,
                "active_ambient_count" to ambientSoundsManager.stateHolder.getVolumeSet().size,
                "end_reason" to reason,
                "end_route" to outputRoute,
                "background_seconds" to ((elapsedTimeConverter.convert(SystemClock.elapsedRealtime()) - ambientBackgroundStartMillis) / 1000).coerceAtLeast(0L)
            ) + source + extraProperties
        )
        val minutes = ambientMs / 60000.0
        if (minutes > 0.05) {
            mixpanelWrapper.setNumericUserProperty(minutes, "ambient_only_minutes_listened")
        }
        if (ambientSec > 0L) {
            val prefs = sharedPreferencesManager
            val newAmbientOnly = prefs.getLong("ENGAGEMENT_AMBIENT_ONLY_SECONDS", 0L) + ambientSec
            prefs.putLong2(newAmbientOnly, "ENGAGEMENT_AMBIENT_ONLY_SECONDS")
            mixpanelWrapper.setUserProperties(
                mapOf("ambient_only_minutes" to (newAmbientOnly / 60).coerceAtLeast(0L).toString())
            )
        }
        AnalyticsTracker.trackListeningDay(mixpanelWrapper)
    }

    /**
     * A null status reads as 0, meaning idle.
     */
    fun getPlaybackStatus(): Int = playbackStatusLive.value ?: 0

    fun getCurrentPlayPageObject(): PlayPageNordeZaObject? = playPageObjectLive.value

    /**
     * Returns the previous pair first and the current pair second.
     */
    fun getPreviousMixState(): Pair<Pair<String, BeatSource>?, Pair<String, BeatSource>?> =
        previousMixState to currentMixFlowBacking.value

    fun getToneMode(): ToneType = selectedToneMode.value ?: ToneType.BINAURAL_BEAT

    /**
     * Plays as a beat (type 1) against the current page object, so tapping the beat that is
     * playing toggles it off; returns true in that case.
     */
    suspend fun playNordezaObject(nordezaObject: NordezaDataObject): Boolean {
        return handleCommonPlayback2(
            contentId = nordezaObject.id,
            title = nordezaObject.title,
            description = nordezaObject.description,
            carrierFrequency = nordezaObject.carrierFrequency,
            beatFrequency = nordezaObject.beatFrequency,
            type = 1,
            categoryName = nordezaObject.categoryName,
            isLocked = nordezaObject.isLocked,
            currentObject = getCurrentPlayPageObject()
        )
    }

    /**
     * Returns true when the tap matched the playing item and stopped it, and false when it started
     * playback.
     */
    suspend fun handleCommonPlayback2(
        contentId: String?,
        title: String,
        description: String?,
        carrierFrequency: Float,
        beatFrequency: Float,
        type: Int,
        categoryName: String,
        isLocked: Boolean,
        currentObject: PlayPageNordeZaObject?,
        pendingSessionItems: List<SessionCustomBeat>? = null,
        mixInfo: Pair<Boolean, Int>? = null,
        mixIsRemote: Boolean? = null,
        fromRecentActivity: Boolean = false,
        tone: String? = null
    ): Boolean {
        Log.e("RECENT_ACTIVITY", "========================================")
        Log.e("RECENT_ACTIVITY", "handleCommonPlayback() CALLED")
        Log.e("RECENT_ACTIVITY", "  Title: $title")
        Log.e("RECENT_ACTIVITY", "  Type: $type")
        Log.e("RECENT_ACTIVITY", "  FromRecentActivity: $fromRecentActivity")
        Log.e("RECENT_ACTIVITY", "  IsMix: ${mixInfo?.first}")
        Log.e("RECENT_ACTIVITY", "  ContentId: $contentId")

        // A null description appears as "null" in the template, so it hashes differently from an
        // empty one.
        val uniqueId = "$title-$description-$type".hashCode()

        // Matched on title, description, type and carrier only. An item differing just in beat
        // frequency or contentId counts as the one playing.
        // A session that ran to its end is no longer the one playing: its tap plays it again.
        val isCurrentlyPlayingThisItem =
            currentObject != null && currentObject.title == title && currentObject.description == description &&
                currentObject.type == type && currentObject.carrierHolder == carrierFrequency
                && !(type == 3 && sessionStateLive.value == SessionState.IS_FINISHED)

        // The toggle-off ends tracking as "user_stopped", drops the status to 0 and posts a null
        // page object. It does not call the coordinator's stopAll or clear the current mix pair or
        // metadata.
        if (isCurrentlyPlayingThisItem) {
            Log.e("RECENT_ACTIVITY", "  Item already playing - TOGGLING OFF")
            Timber.tag("PlaybackTrail").d("toggle off")
            pendingSource = null
            stopBeatTracking("user_stopped", null)
            playerStateLive.postValue(MixPlayingState.EMPTY)
            updatePlaybackStatus(0)
            setCurrentObject(null)
        } else {
            Log.e("RECENT_ACTIVITY", "  Item NOT playing - STARTING PLAYBACK")
            Timber.tag("PlaybackTrail").d("start playback type=$type")
            // The session items are copied into a new ArrayList; a null description becomes "".
            val newPlayPageObject = PlayPageNordeZaObject(
                contentId,
                title,
                description ?: "",
                carrierFrequency,
                beatFrequency,
                uniqueId,
                categoryName,
                isLocked,
                type,
                pendingSessionItems?.let { ArrayList(it) },
                tone
            )
            // A custom mix uses its id from mixInfo, and a remote mix uses a hash of its title and
            // category.
            if (mixInfo != null && mixInfo.first) {
                playerStateLive.postValue(MixPlayingState(mixInfo.second, true, false, title, null))
            } else if (mixIsRemote == true) {
                val remoteMixStateId = "$title-$categoryName-${newPlayPageObject.title ?: ""}".hashCode()
                playerStateLive.postValue(MixPlayingState(remoteMixStateId, true, true, title, null))
            } else {
                playerStateLive.postValue(MixPlayingState.EMPTY)
            }

            // Custom beats carry their own tone
            if (type == 2 && tone != null && mixInfo == null && mixIsRemote != true) {
                setToneMode(if (tone == "ISOCHRONIC") ToneType.ISOCHRONIC_TONE else ToneType.BINAURAL_BEAT)
            }
            updatePlaybackStatus(type)
            setCurrentObject(newPlayPageObject)
            // When a beat or custom beat starts during a paused session, sessionCountLive goes up
            // by one (a null count becomes 0).
            if ((type == 1 || type == 2) && sessionStateLive.value == SessionState.PAUSED) {
                Timber.tag("PlaybackTrail").d("start while session paused")
                sessionCountLive.postValue(sessionCountLive.value?.plus(1) ?: 0)
            }

            // Without a contentId, the id is a source prefix plus the title's hash, with "-"
            // replaced by "n" so negative hashes carry no minus sign. Example: a beat whose title
            // hashes to -123 gets "beat_fallback_n123".
            val resolvedContentId: String = if (contentId != null && contentId.isNotBlank()) {
                contentId
            } else {
                Log.e("TRACK_DEBUG", "WARNING: contentId is null/blank in handleCommonPlayback!")
                Log.e("TRACK_DEBUG", "  Title: $title, Type: $type")
                Log.e("TRACK_DEBUG", "  This indicates source data missing ID field")
                Log.e("TRACK_DEBUG", "  Falling back to hash (may cause collisions)")
                Timber.tag("PlaybackTrail").w("start without a contentId type=$type; a hashed id is used")
                val fallbackSource = when {
                    mixIsRemote == true -> BeatSource.REMOTE_MIX
                    mixInfo != null && mixInfo.first -> BeatSource.CUSTOM_MIX
                    type == 1 -> BeatSource.BEAT
                    type == 2 -> BeatSource.CUSTOM_BEAT
                    type == 3 -> BeatSource.SESSION
                    else -> BeatSource.BEAT
                }
                val titleHash = title.hashCode().toString().replace("-", "n")
                val prefix = when (fallbackSource) {
                    BeatSource.BEAT -> "beat_fallback_"
                    BeatSource.REMOTE_MIX -> "remote_mix_fallback_"
                    BeatSource.CUSTOM_MIX -> "mix_fallback_"
                    BeatSource.SESSION -> "session_fallback_"
                    BeatSource.CUSTOM_BEAT -> "custom_beat_fallback_"
                }
                prefix + titleHash
            }
            // The same id rule and four-item limit as in startCustomMix.
            val sessionBeatIds: List<String> = if (type == 3 && pendingSessionItems != null) {
                pendingSessionItems.take(4).mapNotNull {
                    it.contentId
                        ?: if (it.isCustom) it.randomUUID ?: it.id.toString()
                        else it.title
                }
            } else {
                emptyList()
            }
            // Computed as in startCustomMix's display duration. Non-sessions keep their
            // description, and a null description ends up as "".
            val sessionDuration: String? =
                if (type == 3 && pendingSessionItems != null) {
                    val totalSec = pendingSessionItems.sumOf { it.fullTimeSeconds }
                        .takeIf { it > 0 }
                        ?: pendingSessionItems.sumOf { item ->
                            item.totalHours * 3600 + item.totalMinutes * 60 + item.totalSeconds
                        }
                    val h = totalSec / 3600
                    val m = (totalSec % 3600) / 60
                    val s = totalSec % 60
                    "Duration: %02d:%02d:%02d".format(Locale.US, h, m, s)
                } else {
                    description
                }

            currentContentMetadata = CurrentContentMetadata(
                resolvedContentId,
                title,
                sessionDuration ?: "",
                categoryName,
                sessionBeatIds,
                ambientSoundsManager.getPlayingSounds(),
                isLocked,
                mixInfo?.first ?: false,
                mixIsRemote ?: false,
                beatFrequency,
                carrierFrequency,
                pendingSessionItems
            )
            // Remote mixes are checked before custom mixes, and both before the numeric type; an
            // unknown type counts as a beat.
            val beatSource = when {
                mixIsRemote == true -> BeatSource.REMOTE_MIX
                mixInfo != null && mixInfo.first -> BeatSource.CUSTOM_MIX
                type == 1 -> BeatSource.BEAT
                type == 2 -> BeatSource.CUSTOM_BEAT
                type == 3 -> BeatSource.SESSION
                else -> BeatSource.BEAT
            }
            Log.e("RECENT_ACTIVITY", "  -> Calling updatePlayingItem with fromRecentActivity=$fromRecentActivity")
            // The recent-activity entry reads the metadata just set. Tracking of the previous beat
            // is closed only after this, as "replaced_by_new".
            updatePlayingItem(title = title, type = beatSource)
            stopBeatTracking("replaced_by_new", null)

            //start beat tracking
            segmentStartMillis = System.currentTimeMillis()
            elapsedMillis = 0L
            setCurrentBeatId(resolvedContentId)
            currentContentType = type

            val source = pendingSource
            pendingSource = null
            val sourceSurface = source?.surface ?: if (fromRecentActivity) "recent_activity" else "unknown"

            // Goal tags are only known for beats
            val resolvedGoals: List<String> = when (type) {
                // The id is looked up in the recommendations' current value; a beat not found
                // there gets no tags.
                1 -> nordezaRepository.recommendationsState.value
                    .firstOrNull { it.id == resolvedContentId }
                    ?.goals ?: emptyList()
                else -> emptyList()
            }

            val ambientCount = ambientSoundsManager.stateHolder.getVolumeSet().size
            // Only BEAT and REMOTE_MIX report their real title. The tone is reported as binaural
            // only for BINAURAL_BEAT, and the source row is merged last.
            val playbackProperties = mapOf<String, Any?>(
                "beat_id" to resolvedContentId,
                "title" to (if (beatSource == BeatSource.BEAT || beatSource == BeatSource.REMOTE_MIX)
                    title else "user_content"),
                "content_type" to type,
                "beat_type" to beatSource.name.lowercase(),
                "source_surface" to sourceSurface,
                "goal_tags" to JSONArray(resolvedGoals),
                "category_name" to categoryName,
                "category_id" to ValueFormatter.normalizeFrequency(categoryName),
                "has_ambients" to (ambientCount > 0),
                "active_ambient_count" to ambientCount,
                "output_route" to outputRoute,
                "tone_mode" to if (getToneMode() == ToneType.BINAURAL_BEAT) "binaural" else "isochronic"
            ) + sourceRowProperties(source)
            val startedProperties = playbackProperties +
                ListeningContextProperties.of(listeningContext) + DeviceProperties.current()
            mixpanelWrapper.trackEventWithProperties("beat_playback_started", startedProperties)
            lastStartedBeat = StartedPlaybackSnapshot(resolvedContentId, type, startedProperties)
            pendingResume = null
            recordDailyListening()
            restartProgressTimer()
            mixpanelWrapper.trackFirstEvent(
                "first_beat_played",
                mapOf(
                    "beat_id" to resolvedContentId,
                    "beat_type" to beatSource.name.lowercase()
                )
            )

            // Popularity is counted only for beats (type 1).
            if (type == 1 && resolvedContentId.isNotBlank()) {
                nordezaRepository.trackBeatPopularity(resolvedContentId)
            }
        }
        // The toggled-off item's pending popularity job, keyed by its contentId, is canceled and
        // removed.
        if (isCurrentlyPlayingThisItem && currentObject != null) {
            val beatId = currentObject.contentId
            if (beatId != null && beatId.isNotBlank()) {
                // Drop the pending popularity job for the beat being toggled off
                val pendingJobs = nordezaRepository.popularityTrackingManager.pendingJobs
                pendingJobs[beatId]?.cancel()
                pendingJobs.remove(beatId)
            }
        }
        Log.e("RECENT_ACTIVITY", "  Return value (wasPlaying): $isCurrentlyPlayingThisItem")
        Log.e("RECENT_ACTIVITY", "========================================")
        return isCurrentlyPlayingThisItem
    }

    suspend fun resolveRecentActivityTap(
        entry: RecentActivityEntry,
        fromRecentActivity: Boolean,
        isOnline: Boolean,
    ): Boolean {
        // The lookup runs on an IO thread; the result is handled back on the caller's context.
        val lookupResult = withContext(Dispatchers.IO) {
            recentContentLookup(entry.contentType, entry.contentId, this@PlayPageViewModel, this)
        }
        // Any result other than Unresolved is handled as Found. A mix id is parsed from the
        // entry's contentId, and -1 is used when it is not an integer.
        if (lookupResult !is LookupResult.Unresolved) {
            val content = (lookupResult as LookupResult.Found).content
            val currentObject = getCurrentPlayPageObject()
            val mixInfo = if (entry.isMix) Pair(true, entry.contentId.toIntOrNull() ?: -1) else null
            return handleCommonPlayback2(
                contentId = entry.contentId,
                title = content.title,
                description = content.description,
                carrierFrequency = content.carrierFrequency,
                beatFrequency = content.beatFrequency,
                type = entry.contentType,
                categoryName = content.categoryName,
                isLocked = content.isProLocked,
                currentObject = currentObject,
                pendingSessionItems = content.sessionItems,
                mixInfo = mixInfo,
                mixIsRemote = entry.isRemoteMix,
                fromRecentActivity = fromRecentActivity,
                tone = content.toneType
            )
        }
        // An unresolved entry is deleted from the recent activity, the reason is reported with the
        // online flag, and false is returned.
        Log.e("RECENT_ACTIVITY", "\u2717 Content not found in database (deleted?)")
        recentActivityRepository.deleteRecentActivity(entry)
        val reason = lookupResult.reason
        mixpanelWrapper.trackEventWithProperties(
            "recent_activity_tap_unresolved",
            mapOf<String, Any?>(
                "reason" to reason.analyticsName,
                "content_type" to entry.contentType,
                "is_mix" to entry.isMix,
                "card_removed" to reason.cardRemoved,
                "online" to isOnline,
            )
        )
        return false
    }

    /**
     * sessionCountLive is posted one higher (null becomes 0). A null activeRequestCount becomes 0
     * rather than 1; otherwise 2 becomes 3.
     */
    fun incrementActiveRequests() {
        val nextActive = activeRequestCount.value?.plus(1)
        sessionCountLive.postValue(sessionCountLive.value?.plus(1) ?: 0)
        activeRequestCount.value = nextActive ?: 0
    }

    /**
     * Zeroes the count first, so the result is simply count.
     */
    fun resetActiveRequests(count: Int) {
        activeRequestCount.value = 0
        activeRequestCount.value = activeRequestCount.value?.plus(count) ?: 0
    }

    /**
     * Null when the beat cannot be resolved.
     */
    suspend fun getLongDescription(beatId: String): String? {
        return nordezaRepository.resolveBeatById(beatId)?.longDescription
    }

    /**
     * Uses the same guard as trackCurrentBeatPopularity: only a playing beat (status 1) with a
     * non-blank contentId.
     */
    fun cancelPopularityTracking() {
        val contentId = getCurrentPlayPageObject()?.contentId
        if (getPlaybackStatus() == 1 && contentId != null && contentId.isNotBlank()) {
            val pendingJobs = nordezaRepository.popularityTrackingManager.pendingJobs
            pendingJobs[contentId]?.cancel()
            pendingJobs.remove(contentId)
        }
    }

    /** The media volume reported last (the recent-activity volume follower sets it). */
    var volumeReading: app.home.model.MediaVolumeReading? = null

    // What the session editor reads and sets while the session it edits plays.
    /** True while the player bar shows at the bottom (screens pad their lists by its height). */
    val playerBarState = MutableLiveData(false)
    /** The step the edited session had reached when its player was reset. */
    var savedProgress = 0
    /** The step and the item the editor set last. */
    var sessionStep = 0
    var sessionActiveItem: Any? = null
    /** An edited session to restart the player with. */
    val nordeZaRestart = MutableLiveData<PlayPageNordeZaObject>()
    /** The new steps of the loaded (not playing) session after an edit. */
    val sessionItemsUpdate = MutableLiveData<ArrayList<SessionCustomBeat>>()

    /**
     * Writes sessionStep; savedProgress is left unchanged.
     */
    fun setProgress(value: Int) {
        sessionStep = value
    }

    fun setActiveItem(item: Any?) {
        sessionActiveItem = item
    }

    /**
     * Stops the device callbacks. Clearing the ViewModel also cancels viewModelScope, which ends
     * the progress loop and the collectors.
     */
    override fun onCleared() {
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
        super.onCleared()
    }
}
