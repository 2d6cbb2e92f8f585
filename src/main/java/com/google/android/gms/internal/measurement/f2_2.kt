package com.google.android.gms.internal.measurement

import app.audio2.WaveformType
import app.audio2.waveformSample
import app.home.model.FailureReport

/** Merged helper members; only the ones whose callers are in the build are written. */
object f2_2 {
    /** One sample of [waveform] at [phase] in radians, within -1..1. */
    @JvmStatic
    fun d(phase: Double, waveform: WaveformType): Double = waveformSample(phase, waveform)

    /** The analytics properties of an ambient player failure report. */
    @JvmStatic
    fun a(report: FailureReport): Map<String, Any?> = report.toProperties()
}
