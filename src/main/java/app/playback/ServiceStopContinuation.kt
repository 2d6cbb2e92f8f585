/*
 * Waits for the music service, then resumes its ambient sounds.
 */
package app.playback

import com.project.rbxproject.MainActivity

private suspend fun MainActivity.resumeAmbientsWhenReady() {
    awaitMusicService().resumeAllAmbients()
}
