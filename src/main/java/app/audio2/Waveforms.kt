package app.audio2

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tanh

/**
 * One sample of [waveform] at [phase] (radians), within -1..1: the shapes that [Binaural] takes
 * from its cycle function (the bag member `f2_2.d(phase, waveform)` returns this). Shapes that
 * Binaural makes itself fall back to a sine here, as its final fade uses this for every shape.
 */
fun waveformSample(phase: Double, waveform: WaveformType): Double = when (waveform) {
    WaveformType.SOFT_SQUARE -> (Binaural.ODD_HARMONIC_1 * sin(phase) + Binaural.ODD_HARMONIC_3 * sin(3 * phase) +
        Binaural.ODD_HARMONIC_5 * sin(5 * phase) + Binaural.ODD_HARMONIC_7 * sin(7 * phase) +
        Binaural.ODD_HARMONIC_9 * sin(9 * phase)) * Binaural.ODD_HARMONIC_NORM
    WaveformType.SOFT_SAW -> (Binaural.HARMONIC_1 * sin(phase) + Binaural.HARMONIC_2 * sin(2 * phase) +
        Binaural.HARMONIC_3 * sin(3 * phase) + Binaural.HARMONIC_4 * sin(4 * phase) +
        Binaural.HARMONIC_5 * sin(5 * phase) + Binaural.HARMONIC_6 * sin(6 * phase) +
        Binaural.HARMONIC_7 * sin(7 * phase)) * Binaural.HARMONIC_NORM
    WaveformType.SATURATED -> tanh(2.0 * sin(phase)) * Binaural.TANH_NORM
    WaveformType.TRIANGLE -> asin(sin(phase)) * (2.0 / PI)
    // The fundamental plus half its octave peaks at 3·√3/4 (about 1.299), at a sixth of the cycle.
    WaveformType.OCTAVE -> (sin(phase) + 0.5 * sin(2 * phase)) / (3.0 * sqrt(3.0) / 4.0)
    else -> sin(phase)
}

