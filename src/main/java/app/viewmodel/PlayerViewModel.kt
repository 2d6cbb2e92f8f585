package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.sound.model.BreathPhase

/**
 * MainActivity's player state that MusicService publishes while it is bound: the sleep timer's
 * text and state, and the breathing phase with its length.
 */
class PlayerViewModel : ViewModel() {
    val timerPaused = MutableLiveData(false)
    val timerFinished = MutableLiveData(false)
    val timerText = MutableLiveData("")
    val breathPhase = MutableLiveData(BreathPhase.INHALE)
    val breathPhaseDurationMs = MutableLiveData(0L)
}
