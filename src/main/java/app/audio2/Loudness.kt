package app.audio2

import kotlin.math.sqrt

/**
 * Gain for a tone of [freq] Hz (the bag member `q0_2.C(freq)` returns this): full up to 250 Hz,
 * then falling with the square root of the frequency, as the ear hears higher tones louder,
 * never below 0.3.
 */
fun loudnessGain(freq: Float): Double =
    if (freq.isNaN() || freq <= 250f) 1.0 else sqrt(250.0 / freq).coerceIn(0.3, 1.0)
