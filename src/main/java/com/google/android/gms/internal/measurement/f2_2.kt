package com.google.android.gms.internal.measurement

import app.audio2.WaveformType
import app.audio2.waveformSample
import app.home.model.FailureReport
import app.home.model.SpecialOfferAssignment
import app.home.model.SpecialOfferDesign
import app.home.model.SpecialOfferEnrollment
import app.home.model.SpecialOfferPublishedValues
import app.home.model.SpecialOfferViewDecision
import model.ForcedFlags

/** Merged helper members; only the ones whose callers are in the build are written. */
object f2_2 {
    /**
     * The special-offer design this view shows. A design forced on the device or by the server, a large window, or a
     * premium viewer shows unmeasured; otherwise the pinned assignment is kept, or the published one is pinned anew,
     * and the view is measured (its activation is recorded when none was recorded yet). With neither, the current
     * design shows unmeasured.
     */
    @JvmStatic
    fun e(
        compactContainer: Boolean,
        stored: SpecialOfferAssignment?,
        published: SpecialOfferPublishedValues?,
        forced: ForcedFlags,
        activationRecorded: Boolean,
        proAccess: Boolean,
    ): SpecialOfferViewDecision {
        val unmeasured = { design: SpecialOfferDesign -> SpecialOfferViewDecision(design, null, null, false) }
        if (forced.forceCurrent) return unmeasured(SpecialOfferDesign.CURRENT)
        if (forced.forceOriginal) return unmeasured(SpecialOfferDesign.ORIGINAL)
        if (published?.currentForcedByServer == true) return unmeasured(SpecialOfferDesign.CURRENT)
        if (published?.originalForcedByServer == true) return unmeasured(SpecialOfferDesign.ORIGINAL)
        if (!compactContainer) return unmeasured(SpecialOfferDesign.CURRENT)
        if (proAccess) return unmeasured(stored?.design ?: SpecialOfferDesign.CURRENT)
        if (stored != null) return SpecialOfferViewDecision(stored.design, stored, null, !activationRecorded)
        val design = SpecialOfferDesign.findMixTag(published?.design)
        val variantId = published?.variantId
        if (design == null || variantId.isNullOrEmpty()) return unmeasured(SpecialOfferDesign.CURRENT)
        val pin = SpecialOfferAssignment(design, variantId, SpecialOfferEnrollment.PUBLISHED)
        return SpecialOfferViewDecision(design, pin, pin, !activationRecorded)
    }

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

    /** Keeps [root] clear of the system bars below it: their inset plus the [extraBottomRes] dimension as bottom padding. */
    fun o(root: android.view.View, extraBottomRes: Int) {
        val extra = root.resources.getDimensionPixelSize(extraBottomRes)
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars()).bottom + extra)
            insets
        }
    }

    /** Written from its callers (the breathing start button, the option rows): the label of a stored duration or title, shown as stored. */
    @JvmStatic
    fun f(resources: android.content.res.Resources, text: String): String = text

    /** Written from its callers (the breathing timer and phase labels): the label of a running time or phase text, shown as given. */
    @JvmStatic
    fun k(resources: android.content.res.Resources, text: String): String = text

    /**
     * Written from its callers (the library lists): while [owner] lives, [padding] sets the bottom padding of [view]
     * and [position] scrolls it to that offset, both in pixels.
     */
    @JvmStatic
    fun i(
        owner: androidx.lifecycle.LifecycleOwner,
        padding: androidx.lifecycle.LiveData<Int>,
        position: androidx.lifecycle.LiveData<Int>,
        view: androidx.core.widget.NestedScrollView,
    ) {
        padding.observe(owner) { view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, it ?: 0) }
        position.observe(owner) { view.scrollTo(0, it ?: 0) }
    }
}
