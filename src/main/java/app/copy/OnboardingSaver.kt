package app.copy

import app.home.model.OnboardingPrefs

/** Called by the launch task once the wait for the onboarding copy is over. */
object OnboardingSaver {
    /**
     * Hands [prefs] to [OnboardingCopy] (where a shown variant is stored); when a published snapshot
     * arrived in time ([useCopyVariant]), this run's copy is decided from it now.
     */
    fun save(prefs: OnboardingPrefs, useCopyVariant: Boolean) {
        OnboardingCopy.preferences = prefs
        if (useCopyVariant) {
            OnboardingCopy.currentCopy()
        }
    }
}
