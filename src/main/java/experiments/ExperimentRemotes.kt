package experiments

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Remote Config as the onboarding copy experiment reads it. */
class OnboardingCopyRemote(val remoteConfig: FirebaseRemoteConfig) {
    /** Fetches and activates; [onFinished] runs on success and on failure. */
    fun fetchAndActivate(onFinished: () -> Unit) {
        remoteConfig.fetchAndActivate().addOnCompleteListener { onFinished() }
    }
}

/** Remote Config as the onboarding sound experiment reads it. */
class SoundExperimentRemote(val remoteConfig: FirebaseRemoteConfig)

/** Remote Config as the heard-from experiment reads it. */
class HeardFromRemote(val remoteConfig: FirebaseRemoteConfig)
