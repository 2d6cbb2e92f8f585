/*
 * Creates the singleton component on demand and copies objects from its providers into the
 * application's fields. The first generatedComponent call runs the factory lambda, which wraps the
 * application in a HostContext and builds a DaoProvider; later calls get that same component back
 * from the manager. inject casts it to DaoProvider and pulls one object from each provider, so it
 * must run before any code reads those fields.
 */
package di

import android.app.Application
import app.analytics.AnalyticsTracker
import app.context.HostContext
import app.core.AppInjector
import app.core.ContentImagePrewarmer
import app.core.NetworkMonitor
import app.monitor.RemoteConfigReporter
import app.popularity.CooldownManager
import app.home.model.OnboardingPrefs
import app.premium.DaoProvider
import app.repository.FirestoreAmbientRepo
import app.repository.FirestoreInsightsRepository
import app.repository.MixRepository
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository2
import com.project.rbxproject.premium.MyApplication
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import tracking.AdTrackingManager

/**
 * Holds the application's singleton component ([DaoProvider]), made on first use, and injects
 * [MyApplication]'s fields from it. The application hands out [generatedComponent] as its own, so
 * that the activity, fragment, service and receiver components can reach the singleton one.
 */
class ApplicationComponentHolder(application: Application) : GeneratedComponentManager<Any> {
    /**
     * The lambda is only a factory. ApplicationComponentManager invokes it on first use and keeps
     * the component it returns, so nothing is built before then.
     */
    private val componentManager = ApplicationComponentManager { DaoProvider(HostContext(application)) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** Sets every injected field of [application]; call it once, from its onCreate. */
    fun inject(application: MyApplication) {
        // If the component is not a DaoProvider, this cast throws ClassCastException before any
        // field is set. A failing cast further down leaves the fields above it set and the rest
        // unset.
        val daoProvider = (generatedComponent() as AppInjector) as DaoProvider
        // Each get() asks the component's provider. The view-model component reads these same
        // providers, so whether the application and the view models share an object depends on how
        // DaoProvider scopes each provider.
        application.firestoreNordezaRepository =
            daoProvider.recommendationRepositoryProvider.get() as RecommendationRepository
        application.firestoreAmbientSoundRepository =
            daoProvider.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo
        application.firestoreInsightsRepository =
            daoProvider.firestoreInsightsRepositoryProvider.get() as FirestoreInsightsRepository
        application.firestoreMixRepository = daoProvider.mixRepositoryProvider.get() as MixRepository
        application.contentImagePrewarmer =
            daoProvider.contentImagePrewarmerProvider.get() as ContentImagePrewarmer
        application.secondaryRepository = daoProvider.networkMonitorProvider.get() as NetworkMonitor
        application.pendingWork = daoProvider.remoteConfigReporterProvider.get() as RemoteConfigReporter
        application.adTrackingManager = daoProvider.adTrackingManagerProvider.get() as AdTrackingManager
        application.mixpanelWrapper = daoProvider.analyticsTrackerProvider.get() as AnalyticsTracker
        application.subscriptionRepository =
            daoProvider.subscriptionRepositoryProvider.get() as SubscriptionRepository2
        application.sharedPreferencesManager = daoProvider.onboardingPrefsProvider.get() as OnboardingPrefs
        application.popularityTrackingManager = daoProvider.cooldownManagerProvider.get() as CooldownManager
    }
}
