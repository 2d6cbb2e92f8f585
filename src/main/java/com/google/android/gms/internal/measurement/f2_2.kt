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

    /** Written from its callers (the timer sheets' digit inputs): the field takes no long press and no selection menu. */
    @JvmStatic
    fun h(field: android.widget.EditText) {
        field.isLongClickable = false
        field.setTextIsSelectable(false)
        field.customSelectionActionModeCallback = object : android.view.ActionMode.Callback {
            override fun onCreateActionMode(mode: android.view.ActionMode, menu: android.view.Menu) = false
            override fun onPrepareActionMode(mode: android.view.ActionMode, menu: android.view.Menu) = false
            override fun onActionItemClicked(mode: android.view.ActionMode, item: android.view.MenuItem) = false
            override fun onDestroyActionMode(mode: android.view.ActionMode) {}
        }
    }

    /** The published upgrade copy of [remote], read and checked (app.copy.UpgradeCopyReader). */
    @JvmStatic
    fun s(remote: com.google.firebase.remoteconfig.FirebaseRemoteConfig): app.copy.WordingVerdicts =
        app.copy.UpgradeCopyReader.read(remote)

    /** Written from its callers (the breathing start button, the option rows): the label of a stored duration or title, shown as stored. */
    @JvmStatic
    fun f(resources: android.content.res.Resources, text: String): String = text

    /** Written from its callers (the breathing timer and phase labels): the label of a running time or phase text, shown as given. */
    @JvmStatic
    fun k(resources: android.content.res.Resources, text: String): String = text
}
