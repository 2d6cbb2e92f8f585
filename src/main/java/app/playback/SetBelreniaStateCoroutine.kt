package app.playback

import app.sound.model.BreathPhase
import app.sound.model.BreathingExerciseSequence
import com.project.rbxproject.MainActivity

/**
 * Waits for the music service, then sets the phase before starting playback and cues the sequence
 * name.
 */
suspend fun MainActivity.setBelreniaStateCoroutine(state: BreathPhase, sequence: BreathingExerciseSequence) {
        val service = awaitMusicService()
        // With no belrenia player, every player call is skipped but the event is still logged.
        service.belreniaPlayer?.setPhase(state)
        service.logEvent("belrenia_state_set", "state=$state")
        service.belreniaPlayer?.startPlayback()
        // The voice cue is the sequence name in upper case, e.g. "box" becomes "BOX".
        val instruction = sequence.name.uppercase()
        service.belreniaPlayer?.playVoiceCue(instruction)
    }
