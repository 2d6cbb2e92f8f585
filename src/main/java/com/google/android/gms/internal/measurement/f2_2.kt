package com.google.android.gms.internal.measurement

import app.audio2.WaveformType
import app.audio2.waveformSample

/** Merged helper members; only the ones whose callers are in the build are written. */
object f2_2 {
    /** One sample of [waveform] at [phase] in radians, within -1..1. */
    @JvmStatic
    fun d(phase: Double, waveform: WaveformType): Double = waveformSample(phase, waveform)
}
