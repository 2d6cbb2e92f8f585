package app.audio2

/**
 * Shape of a generated tone. [Binaural] makes SINE_BREATHING, FM_GENTLE, CHORUS and NOISE_SWELL
 * itself; the others come from one cycle function.
 */
enum class WaveformType {
    SINE,
    SOFT_SQUARE,
    SOFT_SAW,
    SATURATED,
    TRIANGLE,
    SINE_BREATHING,
    FM_GENTLE,
    CHORUS,
    OCTAVE,
    NOISE_SWELL,
}
