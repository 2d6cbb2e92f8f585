/*
 * Builds suppliers over the preferences store and the published remote values. Two suppliers read
 * the saved state and config each time they are called. One builds the onboarding sound setup from
 * the published keys, falling back to defaults and clamping where needed. The last records the
 * special offer activation.
 */
package app.consent

import androidx.core.content.edit
import app.audio3.AmbientSoundsManager
import app.copy.RemoteValues
import app.copy.SpecialOfferExperiment
import app.home.model.SharedPreferencesManager
import app.home.model.SoundConfig
import app.home.model.SoundLayerParser
import app.home.model.SoundMode

/**
 * The read happens on each call of the returned lambda, not when the supplier is built.
 */
internal fun savedStateSupplier(sharedPreferencesManager: SharedPreferencesManager): () -> Any? =
    { sharedPreferencesManager.readSavedState() }

internal fun savedConfigSupplier(sharedPreferencesManager: SharedPreferencesManager): () -> Any? =
    { sharedPreferencesManager.readSavedConfig() }

/** Builds the onboarding sound setup from the published remote values and the bundled sounds. */
internal val onboardingSoundConfigSupplier: () -> SoundConfig = {
    val publishedValues: Map<String, String> = RemoteValues.publishedValues
    val bundledSoundIds = AmbientSoundsManager.bundledSounds.keys
    val ending = SoundLayerParser.parseEnding(publishedValues["ob_sound_end"])
    val startDelayMs = SoundLayerParser.parseMillis(2000L, publishedValues["ob_sound_start_delay_ms"])
    val fadeInMs = SoundLayerParser.parseMillis(5000L, publishedValues["ob_sound_fade_in_ms"])
    val fadeOutMs = SoundLayerParser.parseMillis(2500L, publishedValues["ob_sound_fade_out_ms"])
    val maxSecondsRaw = SoundLayerParser.parseSeconds(publishedValues["ob_sound_max_seconds"])
    // Missing or non-positive falls back to 300 s; larger values are capped at one hour.
    val maxSeconds = if (maxSecondsRaw != null && maxSecondsRaw > 0L) maxSecondsRaw.coerceAtMost(3600L) else 300L
    val trimmedVariantId = publishedValues["ob_sound_variant_id"]?.trim()
    val variantId = if (trimmedVariantId.isNullOrEmpty()) "unpublished" else trimmedVariantId.take(36)
    val mode = if (variantId == "unpublished") SoundMode.OFF
    else SoundLayerParser.parseMode(publishedValues["ob_sound_mode"])
    if (mode == SoundMode.OFF) {
        // An OFF setup carries no layers but still has its ending, timing and length filled.
        SoundConfig(variantId, SoundMode.OFF, emptyList(), ending, startDelayMs, fadeInMs, fadeOutMs, maxSeconds)
    } else {
        // A missing or blank bed falls back to DEFAULT_BED before parsing.
        val bed = publishedValues["ob_sound_bed"]
        // Layers are parsed against the ids of the bundled sounds.
        val layers = SoundLayerParser.parseBedLayers(
            if (bed.isNullOrBlank()) SoundLayerParser.DEFAULT_BED else bed,
            bundledSoundIds,
        )
        // Any non-OFF published mode ends as BED here, and only if at least one layer was parsed;
        // otherwise the setup drops to OFF.
        val layerMode = if (layers.isNotEmpty()) SoundMode.BED else SoundMode.OFF
        SoundConfig(variantId, layerMode, layers, ending, startDelayMs, fadeInMs, fadeOutMs, maxSeconds)
    }
}

/** Persists that the special offer was activated; a failure is only logged. */
internal fun activationRecorder(store: SharedPreferencesManager): () -> Unit = {
    SpecialOfferExperiment.runCatching {
        // commit = true writes at once; any exception from the write is caught by runCatching and
        // only logged.
        store.preferences.edit(commit = true) {
            putBoolean("SPECIAL_OFFER_ACTIVATION_RECORDED", true)
        }
    }.onFailure { o9.c_2.a.w(it, "[SpecialOfferExperiment] activation flag not persisted") }
}
