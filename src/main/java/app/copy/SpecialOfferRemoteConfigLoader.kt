/*
 * Reads the special-offer values from Remote Config into a SpecialOfferPublishedValues snapshot
 * and installs it in OnboardingRegistry. Only a run with a higher startVersion than the installed
 * one may install. The read happens outside the lock. The version check and install happen inside
 * OnboardingRegistry.configLock, so two loaders cannot both install. Any failure while reading
 * leaves the installed snapshot and the stored flags unchanged.
 */
package app.copy

import androidx.core.content.edit
import app.home.model.OnboardingPrefs as SharedPreferencesManager
import app.home.model.SpecialOfferPublishedValues
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Reads server-side publication state from Firebase Remote Config.
 */
class SpecialOfferRemoteConfigLoader(
    private val startVersion: Int,
    private val settings: SharedPreferencesManager,
) {

    /**
     * Reads the special-offer parameters and, if no run started later has
     * installed its values yet, installs these and persists the force flags
     * into [settings].
     */
    suspend fun load(scope: CoroutineScope) {
        val published = runCatching {
            val config = FirebaseRemoteConfig.getInstance()
            val fetchInfo = config.info
            // A fetch time of zero or less means no fetch has completed, so the values would only
            // be defaults, and the load stops without installing.
            if (fetchInfo.fetchTimeMillis <= 0L) {
                Timber.d("[SpecialOfferExperiment] no Remote Config fetch yet")
                return@runCatching null
            }
            val currentForced = config.getValue("special_offer_force_current")
            val originalForced = config.getValue("special_offer_force_original")
            val design = config.getValue("special_offer_design")
            // Design and variant are kept only when the server supplied them; default or static
            // values become null.
            val designValue = if (design.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) design.asString() else null
            val variant = config.getValue("special_offer_variant_id")
            val variantValue = if (variant.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) variant.asString() else null
            SpecialOfferPublishedValues(
                designValue,
                variantValue,
                ExperimentKillSwitches.isTruthyText(currentForced.source, currentForced.asString()),
                ExperimentKillSwitches.isTruthyText(originalForced.source, originalForced.asString()),
            )
        }.onFailure {
            Timber.w(it, "[SpecialOfferExperiment] Remote Config unreadable; the arm stays as this install last knew it")
        }.getOrNull() ?: return

        // Only a run started later than the installed one may replace it.
        synchronized(OnboardingRegistry.configLock) {
            // Equal versions are refused too: with refCount 5, a run with startVersion 5 returns
            // and one with startVersion 6 installs.
            if (OnboardingRegistry.refCount >= startVersion) return
            OnboardingRegistry.refCount = startVersion
            OnboardingRegistry.experimentConfig = published
            // Persisting is wrapped on its own, so a failed write still leaves the new snapshot
            // installed.
            runCatching {
                val forceCurrent = published.currentForcedByServer
                val forceOriginal = published.originalForcedByServer
                settings.prefs.edit {
                    putBoolean("SPECIAL_OFFER_LAST_FORCE_CURRENT", forceCurrent)
                    putBoolean("SPECIAL_OFFER_LAST_FORCE_ORIGINAL", forceOriginal)
                }
            }.onFailure { Timber.w(it, "[SpecialOfferExperiment] overrides not persisted") }
        }
        Timber.d("[SpecialOfferExperiment] updated")
    }
}

