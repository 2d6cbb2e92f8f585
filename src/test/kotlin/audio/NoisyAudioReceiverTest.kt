/*
 * Sends ACTION_AUDIO_BECOMING_NOISY broadcasts and counts calls to NoisyAudioReceiver's pause
 * callback. The receiver reacts only between apply(REGISTER) and apply(UNREGISTER). Once
 * isReleased is set, REGISTER leaves it unregistered.
 */
package audio

import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import receiver.NoisyAudioReceiver
import util.ReceiverAction

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoisyAudioReceiverTest {
    private val context = RuntimeEnvironment.getApplication()
    private var pauses = 0
    /**
     * The lambda counts pauses; each broadcast the receiver handles adds one.
     */
    private val receiver = NoisyAudioReceiver(context) { pauses++ }

    private fun becomeNoisy() {
        context.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // Idling the main looper delivers the broadcast before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pausesOnlyWhileRegistered() {
        becomeNoisy()
        receiver.apply(ReceiverAction.REGISTER)
        becomeNoisy()
        receiver.apply(ReceiverAction.UNREGISTER)
        becomeNoisy()
        // Of the three broadcasts, only the one between REGISTER and UNREGISTER is counted.
        assertEquals(1, pauses)
    }

    @Test
    fun aReleasedReceiverDoesNotRegisterAgain() {
        receiver.isReleased = true
        receiver.apply(ReceiverAction.REGISTER)
        becomeNoisy()
        assertEquals(0, pauses)
        assertEquals(false, receiver.isRegistered)
    }
}
