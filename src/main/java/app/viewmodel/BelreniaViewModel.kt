package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.flags.DataMigrations
import app.home.model.OnboardingPrefs

class BelreniaViewModel(val prefs: OnboardingPrefs) : ViewModel() {
    /** True once the sleep timer ended (timerFinished); an open timer manager then closes. */
    val pacerState: MutableLiveData<Boolean> get() = timerFinished
    val isTimerActive = MutableLiveData(false)
    val timerEvents = MutableLiveData<Any?>()
    val countdownSeconds = MutableLiveData<Any?>()
    val soundLoaded = MutableLiveData(false)
    val soundPlaying = MutableLiveData(false)
    val breathCycleCount = MutableLiveData(7)
    val lastMessage = MutableLiveData("")
    val volumeLevelMax = MutableLiveData(50)
    /** Set when the sleep timer ended; the player sheet then shows its idle subtitle. */
    val timerFinished = MutableLiveData(false)
    /** While true the player sheet does not open the timer sheet. */
    val timerLocked = MutableLiveData(false)
    /**
     * Persisted settings are read once, at construction. A missing or null duration falls back to
     * "2 min".
     */
    val timerDuration = MutableLiveData(prefs.getString("BELRENIA_TIMER_DURATION_SETTING", "2 min") ?: "2 min")
    val soundName = MutableLiveData(prefs.getString("BELRENIA_SOUND_SETTING", "Breathing") ?: "Breathing")
    val soundVolume = MutableLiveData(prefs.getInt("BELRENIA_SOUND_SETTING_VOLUME_LEVEL", 50))
    val volumeScale = MutableLiveData(0.5f)
    val sessionComplete = MutableLiveData<Any?>()
    val sessionStarted = MutableLiveData<Any?>()
    var pattern = "BOX"
    var startTime = 0L
    var endTime = 0L
    val phaseEvents = MutableLiveData<Any?>()
    val countdownEvents = MutableLiveData<Any?>()
    val vibrationEvents = MutableLiveData<Any?>()
    val volumeChanging = MutableLiveData(false)
    val soundChanging = MutableLiveData(false)
    val waveformBuffer = DataMigrations(25)
    var isRunning = false
    var isPaused = false
    var isFinished = false
    val vibrateEnabled = MutableLiveData(prefs.getBoolean("BELRENIA_VIBRATE_ON_OR_OFF", true))
    val viewPagerPosition = MutableLiveData(prefs.getInt("BELRENIA_VIEW_PAGER_POSITION", 0))
    val volumeVisible = MutableLiveData(prefs.getBoolean("BELRENIA_VOLUME_VISIBILITY", true))
    val soundsMuted = MutableLiveData(prefs.getBoolean("BELRENIA_SOUNDS_MUTED", false))
    val timerHours = MutableLiveData(0)
    val timerMinutes = MutableLiveData(0)
    val customTimeSet = MutableLiveData(prefs.getBoolean("BELRENIA_DURATION_CUSTOM_TIME_SET_BOOLEAN", false))
    // The exercise picked on the breathing screen and its phases, read by the play page.
    val selectedExercise = MutableLiveData<app.sound.model.BelreniaDataItem>()
    val sequences = MutableLiveData<List<app.sound.model.BreathingExerciseSequence>>()
    // The play page's state that the breathing service does not publish: whether a session runs
    // (isSessionActive), the phase's remaining count, and the countdown and controls. Its running
    // flag (sessionName) is the timer's: true while the timer counts down.
    val sessionName: MutableLiveData<Boolean> get() = isTimerActive
    val isSessionActive = MutableLiveData(false)
    val isSessionRunning: MutableLiveData<Boolean> get() = isSessionActive
    val isTimerRunning = MutableLiveData<Int?>()
    val countdownFinished = MutableLiveData(false)
    val playbackActive = MutableLiveData(false)
    val toneActive = MutableLiveData(false)
    /** The countdown before a session and the session timer are on (the play page turns them off as the session starts). */
    var countdownEnabled = true
    var timerEnabled = true
    /** How long (ms) the session to restart ran; 0 when none. */
    var restartDurationMs: Long = 0L
    /** The sleep timer's length (ms) as started, and whether it fades out or the countdown shows (FadeOutTimerTick clears them at its end). */
    var timerDurationMs: Long = 0L
    val isFadingOut = MutableLiveData(false)
    val isCountdownShown = MutableLiveData(false)
    /** The sound option picked on the play page. */
    val selectedSound = MutableLiveData<Any?>()

    // Written from the breathing screen (BelreniaFragment), which drives the guidance voice and the
    // ambient sound of the selected technique through these members. The guide plays the chosen breathing
    // track (selectedMusicId) on guidePlayer, none while the sounds are muted, from its start at each pass
    // through the technique's phases (its loop length), until the guide's duration ends.
    /** Raw resource id of the chosen breathing voice; 0 until one is chosen. */
    var selectedMusicId = 0L
    var isFemaleVoice = false
    /** Whether the technique's ambient sound plays (the same value as soundPlaying). */
    val isAmbientPlaying: MutableLiveData<Boolean> get() = soundPlaying
    /** True while the ambient sound of the selected technique is paused. */
    val pausedState = MutableLiveData(false)
    /** Loop length in ms of each technique, by position; filled by loadLoopLengthsAndUpdateUI. */
    val loopLengths = HashMap<Int, Long>()
    /** The techniques (by position) whose slot exists; see createTechniqueRunnableIfMissing. */
    val techniqueSlots = HashSet<Int>()
    /** The technique the guidance voice runs for, and its duration; null while it is stopped. */
    val voiceSession = MutableLiveData<Pair<app.sound.model.BelreniaDataItem, Any>?>()
    var guidePlayer: android.media.MediaPlayer? = null
    private val guideHandler = android.os.Handler(android.os.Looper.getMainLooper())
    private val techniqueRunnables = HashMap<Int, Runnable>()
    /** Uptimes (ms) of the guide's next pass and of its end; while the guide is paused, the time left to each. */
    private var nextPassAt = 0L
    private var guideEndAt = 0L
    private val guideEnd = Runnable { stopVoiceAssistant() }

    override fun onCleared() {
        guideHandler.removeCallbacksAndMessages(null)
        guidePlayer?.release()
        guidePlayer = null
        super.onCleared()
    }

    fun createTechniqueRunnableIfMissing(index: Int) {
        techniqueSlots.add(index)
        techniqueRunnables.getOrPut(index) {
            object : Runnable {
                override fun run() {
                    guidePlayer?.run { seekTo(0); start() }
                    nextPassAt = android.os.SystemClock.uptimeMillis() + (loopLengths[index] ?: return)
                    guideHandler.postAtTime(this, nextPassAt)
                }
            }
        }
    }

    /** Records each exercise's loop length (one pass through its phases) and selects [position]. */
    suspend fun loadLoopLengthsAndUpdateUI(exercises: List<app.sound.model.BelreniaDataItem>, position: Int) {
        exercises.forEachIndexed { index, item -> loopLengths[index] = item.sequences.sumOf { it.durationInSeconds * 1000L } }
        setViewPagerPosition(position)
    }

    /** Mutes or unmutes the breathing sounds; the choice is kept like the other settings. */
    fun setSoundEnabled(enabled: Boolean) {
        soundsMuted.value = !enabled
        prefs.putBoolean2("BELRENIA_SOUNDS_MUTED", !enabled)
    }

    fun setSelectedMusicId(resId: Int) {
        selectedMusicId = resId.toLong()
    }

    /** True when the stored breathing voice is the female one. */
    fun isFemaleVoice(context: android.content.Context): Boolean =
        selectedMusicId == context.resources.getIdentifier("audio_female_breath", "raw", context.packageName).toLong()

    fun startAmbientSound(position: Int, startMs: Int) {
        setViewPagerPosition(position)
        pausedState.value = false
        soundPlaying.value = true
        techniqueRunnables[position]?.run()
        guidePlayer?.seekTo(startMs)
    }

    fun resumeAmbientSound(position: Int) {
        // A paused guide goes on: its sound, its passes and its end, each after the time it had left.
        if (soundPlaying.value != true && voiceSession.value != null) {
            val now = android.os.SystemClock.uptimeMillis()
            nextPassAt += now
            guideEndAt += now
            techniqueRunnables[position]?.let { guideHandler.postAtTime(it, nextPassAt) }
            guideHandler.postAtTime(guideEnd, guideEndAt)
            guidePlayer?.start()
        }
        pausedState.value = false
        soundPlaying.value = true
    }

    suspend fun pauseAmbientSound(position: Int) {
        if (soundPlaying.value == true) android.os.SystemClock.uptimeMillis().let { nextPassAt -= it; guideEndAt -= it }
        guideHandler.removeCallbacksAndMessages(null)
        guidePlayer?.pause()
        pausedState.value = true
        soundPlaying.value = false
    }

    fun startVoiceAssistant(context: android.content.Context, item: app.sound.model.BelreniaDataItem, duration: Any) {
        voiceSession.value = item to duration
        isTimerActive.value = true
        // The guide plays: the timer manager's first button pauses it.
        countdownSeconds.value = true
        guideHandler.removeCallbacksAndMessages(null)
        guidePlayer?.release()
        guidePlayer = if (soundsMuted.value == true) null else android.media.MediaPlayer.create(context, selectedMusicId.toInt())
        guideEndAt = android.os.SystemClock.uptimeMillis() + app.ui.callbacks.durationTextMillis("$duration")
        guideHandler.postAtTime(guideEnd, guideEndAt)
        startAmbientSound(viewPagerPosition.value ?: 0, 0)
    }

    fun stopVoiceAssistant() {
        voiceSession.value = null
        isTimerActive.value = false
        guideHandler.removeCallbacksAndMessages(null)
        guidePlayer?.release()
        guidePlayer = null
        soundPlaying.value = false
    }

    /** Selecting another technique keeps the timer state and continues with the technique at [position]. */
    suspend fun resumeTimer(position: Int) {
        setViewPagerPosition(position)
    }

    /**
     * Observers are updated first, then both values are persisted, so the choice survives a
     * restart.
     */
    fun setDuration(duration: String, isCustomTime: Boolean) {
        timerDuration.value = duration
        customTimeSet.value = isCustomTime
        prefs.javaClass
        prefs.putString2("BELRENIA_TIMER_DURATION_SETTING", duration)
        prefs.putBoolean2("BELRENIA_DURATION_CUSTOM_TIME_SET_BOOLEAN", isCustomTime)
    }

    fun setViewPagerPosition(position: Int) {
        val current = viewPagerPosition.value
        if (current == null || current != position) {
            viewPagerPosition.value = position
            // putInt2 takes the value before the key, the reverse of putString2 and putBoolean2.
            prefs.putInt2(position, "BELRENIA_VIEW_PAGER_POSITION")
        }
    }
}
