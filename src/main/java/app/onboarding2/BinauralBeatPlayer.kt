/*
 * Wraps a Binaural engine as an onboarding step. The engine is built once from the layer's carrier
 * and beat values plus beatFrequency and starts silent. reset starts it, setProgress fades it,
 * stop halts it and close releases it. The faded volume is cached so that a restart reapplies the
 * last level.
 */
package app.onboarding2

import app.audio2.Binaural
import app.home.model.BinauralBeat

class BinauralBeatPlayer(
    val layer: BinauralBeat,
    val beatFrequency: Int,
    val onEngineDidNotStart: () -> Unit
) : OnboardingStep {

    var volume: Float
    val engine: Binaural

    init {
        this.engine = Binaural(
            layer.carrierHz,
            layer.beatHz,
            beatFrequency
        )
        volume = 0f
    }

    override fun close() {
        engine.release()
    }

    override fun stop() {
        engine.stop2()
    }

    override fun setProgress(progress: Float) {
        // Both factors are clamped to 0..1, so the product stays in 0..1; for example, layer
        // volume 0.8 and progress 0.5 give 0.4.
        volume = layer.volume.coerceIn(0.0f, 1.0f) * progress.coerceIn(0.0f, 1.0f)
        engine.setStereoVolume(volume)
    }

    override fun isComplete(): Boolean {
        return engine.running
    }

    /**
     * Starts the engine only when it is not running and reapplies the cached volume either way.
     * onEngineDidNotStart fires only if running is still false after the start attempt.
     */
    override fun reset() {
        if (!engine.running) {
            engine.start2()
        }
        engine.setStereoVolume(volume)
        if (engine.running) {
            return
        }
        onEngineDidNotStart()
    }

    override fun getDescription(): String {
        return "binaural beat ${engine.leftHz} Hz left / ${engine.rightHz} Hz right at volume ${layer.volume}, beat engine at $beatFrequency Hz"
    }
}
