package app.viewmodel

import androidx.lifecycle.G_2
import androidx.lifecycle.e0_2
import app.flags.DataMigrations
import app.home.model.OnboardingPrefs

class BelreniaViewModel(val prefs: OnboardingPrefs) : e0_2() {
    val pacerState = G_2()
    val isTimerActive = G_2(false)
    val timerEvents = G_2()
    val countdownSeconds = G_2()
    val soundLoaded = G_2(false)
    val soundPlaying = G_2(false)
    val breathCycleCount = G_2(7)
    val lastMessage = G_2("")
    val volumeLevelMax = G_2(50)
    /**
     * Persisted settings are read once, at construction. A missing or null duration falls back to
     * "2 min".
     */
    val timerDuration = G_2(prefs.getString("BELRENIA_TIMER_DURATION_SETTING", "2 min") ?: "2 min")
    val soundName = G_2(prefs.getString("BELRENIA_SOUND_SETTING", "Breathing") ?: "Breathing")
    val soundVolume = G_2(prefs.getInt("BELRENIA_SOUND_SETTING_VOLUME_LEVEL", 50))
    val volumeScale = G_2(0.5f)
    val sessionComplete = G_2()
    val sessionStarted = G_2()
    var pattern = "BOX"
    var startTime = 0L
    var endTime = 0L
    val phaseEvents = G_2()
    val countdownEvents = G_2()
    val vibrationEvents = G_2()
    val volumeChanging = G_2(false)
    val soundChanging = G_2(false)
    val waveformBuffer = DataMigrations(25)
    var isRunning = false
    var isPaused = false
    var isFinished = false
    val vibrateEnabled = G_2(prefs.getBoolean("BELRENIA_VIBRATE_ON_OR_OFF", true))
    val viewPagerPosition = G_2(prefs.getInt("BELRENIA_VIEW_PAGER_POSITION", 0))
    val volumeVisible = G_2(prefs.getBoolean("BELRENIA_VOLUME_VISIBILITY", true))
    val soundsMuted = G_2(prefs.getBoolean("BELRENIA_SOUNDS_MUTED", false))
    val customTimeSet = G_2(prefs.getBoolean("BELRENIA_DURATION_CUSTOM_TIME_SET_BOOLEAN", false))

    /**
     * Observers are updated first, then both values are persisted, so the choice survives a
     * restart.
     */
    fun setDuration(duration: String, isCustomTime: Boolean) {
        timerDuration.i(duration)
        customTimeSet.i(isCustomTime)
        prefs.javaClass
        prefs.putString2("BELRENIA_TIMER_DURATION_SETTING", duration)
        prefs.putBoolean2("BELRENIA_DURATION_CUSTOM_TIME_SET_BOOLEAN", isCustomTime)
    }

    fun setViewPagerPosition(position: Int) {
        val current = viewPagerPosition.d() as Int?
        if (current == null || current != position) {
            viewPagerPosition.i(position)
            // putInt2 takes the value before the key, the reverse of putString2 and putBoolean2.
            prefs.putInt2(position, "BELRENIA_VIEW_PAGER_POSITION")
        }
    }
}
