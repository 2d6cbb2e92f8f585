/*
 * Runs Binaural.runGenerationLoop for one track on the thread that runs this task, after raising
 * it to urgent-audio priority.
 */
package app.audio2

import android.media.AudioTrack

class BinauralGenerationTask(
    private val owner: app.audio2.Binaural,
    private val track: AudioTrack,
) : Runnable {
    override fun run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
        owner.runGenerationLoop(track)
    }
}
