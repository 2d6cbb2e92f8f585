package app.tasks

import android.content.Context
import android.media.AudioManager
import app.controls.CountDownLatchHolder

/** Background tasks of AppUtils; kind 0 fetches the AudioManager into AppUtils.audioManager and releases the latch. */
class AmbientSoundsAdapter(private val context: Context, private val kind: Int, private val latch: CountDownLatchHolder) : Runnable {
    override fun run() {
        when (kind) {
            0 -> try {
                AppUtils.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            } finally {
                latch.countDown()
            }
        }
    }
}
