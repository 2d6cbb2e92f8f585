package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat
import util.ReceiverAction

/**
 * Pauses playback when the audio output becomes noisy (headphones unplugged). It is registered
 * only while something plays; [isReleased] keeps it from registering again after the service ends.
 */
class NoisyAudioReceiver(
    private val context: Context,
    private val onNoisy: () -> Unit,
) : BroadcastReceiver() {
    var isRegistered = false
    var isReleased = false

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) onNoisy()
    }

    fun apply(action: ReceiverAction) {
        when (action) {
            ReceiverAction.REGISTER -> if (!isRegistered && !isReleased) {
                ContextCompat.registerReceiver(
                    context, this, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
                    ContextCompat.RECEIVER_EXPORTED,
                )
                isRegistered = true
            }
            ReceiverAction.UNREGISTER -> if (isRegistered) {
                try { context.unregisterReceiver(this) } catch (_: IllegalArgumentException) { }
                isRegistered = false
            }
            ReceiverAction.LEAVE_AS_IS -> Unit
        }
    }
}
