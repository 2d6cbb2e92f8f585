/*
 * Switches the awaited music service to the binaural beat tone type.
 */
package app.playback

import app.analytics.ToneType
import com.project.rbxproject.MainActivity

suspend fun binauralBeatStartTask(activity: MainActivity) {
    activity.awaitMusicService().setNordezaType(ToneType.BINAURAL_BEAT)
}
