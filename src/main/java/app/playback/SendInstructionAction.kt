package app.playback

import com.project.rbxproject.MainActivity

internal class SendInstructionAction(
    private val activity: MainActivity,
    private val instruction: Int
) {
    suspend fun execute() {
        // The cue is sent as the decimal string; nothing plays when belreniaPlayer is null.
        activity.awaitMusicService().belreniaPlayer?.playVoiceCue(instruction.toString())
    }
}
