/*
 * Serves Hilt's view-model factory: for a requested view-model class, it looks up a provider that
 * constructs that view model from objects in the singleton DaoProvider, plus this component's
 * SavedStateHandle for the two that take one. The activity component hands out Builder; Hilt sets
 * the handle and lifecycle, calls build once per view model, then reads getHiltViewModelMap. KEYS
 * and the provider list in providersByName are paired by position, and KEYS also gives the
 * activity component its key set. Adding a view model therefore means adding a provider, its class
 * name, and its list entry at the same index.
 */
package di

import android.media.AudioManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.analytics.AppCacheManager
import app.audio3.AmbientSoundsManager
import app.audio3.MediaVolumeReader
import app.audio3.MixPlaybackCoordinator
import app.audio3.TrackVolumes
import app.beatcustom.BeatCustomRepository
import app.belrenia.BelreniaCatalog
import app.belrenia.BelreniaDependencies
import app.copy.LazyServices
import app.core.NetworkMonitor
import app.home.model.OnboardingPrefs
import app.mix.RemoteMixRekeyService
import app.popularity.SoundLibrary
import app.popularity.SoundQueue
import app.premium.DaoProvider
import app.repository.FirestoreAmbientRepo
import app.repository.FirestoreInsightsRepository
import app.repository.MixRepository
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepository2
import app.session.SessionStateHolder
import app.session2.SessionCustomQuery
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.LazyClassKeyMap
import dagger.internal.Provider
import recentactivity.RecentActivityRepository
import app.mixes.MixRepository as MixesRepository

/**
 * The component of one view model: it builds each view model of the app with its dependencies from
 * the singleton component and the view model's own [savedStateHandle].
 */
class ViewModelComponentImpl(
    @JvmField val singletonComponent: DaoProvider,
    @JvmField val retainedComponent: ActivityRetainedComponentImpl,
    @JvmField val savedStateHandle: SavedStateHandle,
    @JvmField val viewModelLifecycle: ViewModelLifecycle?,
) : ViewModelComponent,
    GeneratedComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    /**
     * Alias of singletonComponent read by every provider lambda below; it refers to the same
     * object.
     */
    private val d = singletonComponent

    /**
     * None of these providers caches: each get() runs its lambda, constructs a new view model and
     * asks the singleton providers again. The casts run at that moment, so a provider of the wrong
     * type fails with ClassCastException when the view model is requested, not when this component
     * is built.
     */
    @JvmField val sixthViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.CustomBeatViewModel(d.onboardingPrefsProvider.get() as OnboardingPrefs)
    }
    @JvmField val twelfthViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.RepositoryViewModel(d.beatCustomRepositoryProvider.get() as BeatCustomRepository)
    }
    @JvmField val fifteenthViewModelProvider: Provider<ViewModel> = Provider {
        // No-argument view models like this one take nothing from either component.
        app.nordeza.SessionCustomItemsViewModel()
    }
    @JvmField val sixteenthViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.SessionStateViewModel(d.sessionStateHolderProvider.get() as SessionStateHolder)
    }
    @JvmField val eighteenthViewModelProvider: Provider<ViewModel> = Provider {
        app.nordeza.VolumeViewModel()
    }

    @JvmField val fifthViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.BelreniaViewModel(d.onboardingPrefsProvider.get() as OnboardingPrefs)
    }
    @JvmField val thirteenthViewModelProvider: Provider<ViewModel> = Provider {
        // This handle is the one the Builder received for this component, so the view model reads
        // and writes the saved state of its own entry.
        app.nordeza.ScrollStateViewModel(savedStateHandle)
    }
    @JvmField val seventeenthViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.SessionViewModel(d.sessionCustomQueryProvider.get() as SessionCustomQuery)
    }

    @JvmField val ninthViewModelProvider: Provider<ViewModel> = Provider {
        // MixesRepository is app.mixes.MixRepository under an import alias. It is a different type
        // from app.repository.MixRepository, which mixRepositoryProvider supplies.
        app.viewmodel.MixViewModel(
            d.mixesRepositoryProvider.get() as MixesRepository,
            d.recommendationRepositoryProvider.get() as RecommendationRepository
        )
    }
    @JvmField val fourteenthViewModelProvider: Provider<ViewModel> = Provider {
        app.nordeza.SearchViewModel(
            d.recommendationRepositoryProvider.get() as RecommendationRepository,
            d.analyticsTrackerProvider.get() as AnalyticsTracker,
            d.networkMonitorProvider.get() as NetworkMonitor
        )
    }
    @JvmField val nineteenthViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.HeardFromViewModel()
    }

    @JvmField val thirdViewModelProvider: Provider<ViewModel> = Provider {
        app.nordeza.CategoriesViewModel(d.recommendationRepositoryProvider.get() as RecommendationRepository)
    }

    @JvmField val firstViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.AmbientViewModel(
            d.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo,
            d.onboardingPrefsProvider.get() as OnboardingPrefs,
            d.trackVolumesProvider.get() as TrackVolumes,
            d.networkMonitorProvider.get() as NetworkMonitor,
            d.appCacheManagerProvider.get() as AppCacheManager,
            d.soundQueueProvider.get() as SoundQueue
        )
    }

    @JvmField val twentiethViewModelProvider: Provider<ViewModel> = Provider {
        app.nordeza.QuotesViewModel(
            d.firestoreInsightsRepositoryProvider.get() as FirestoreInsightsRepository,
            d.networkMonitorProvider.get() as NetworkMonitor
        )
    }
    @JvmField val eleventhViewModelProvider: Provider<ViewModel> = Provider {
        // Twelve dependencies, all taken from the singleton component, the system AudioManager
        // among them.
        app.viewmodel.PlayPageViewModel(
            d.recentActivityRepositoryProvider.get() as RecentActivityRepository,
            d.ambientSoundsManagerProvider.get() as AmbientSoundsManager,
            d.soundLibraryProvider.get() as SoundLibrary,
            d.mixesRepositoryProvider.get() as MixesRepository,
            d.beatCustomRepositoryProvider.get() as BeatCustomRepository,
            d.sessionCustomQueryProvider.get() as SessionCustomQuery,
            d.recommendationRepositoryProvider.get() as RecommendationRepository,
            d.mixPlaybackCoordinatorProvider.get() as MixPlaybackCoordinator,
            d.analyticsTrackerProvider.get() as AnalyticsTracker,
            d.onboardingPrefsProvider.get() as OnboardingPrefs,
            d.audioManagerProvider.get() as AudioManager,
            d.mediaVolumeReaderProvider.get() as MediaVolumeReader
        )
    }

    @JvmField val eighthViewModelProvider: Provider<ViewModel> = Provider {
        // HomeViewModel takes SubscriptionRepository from subscriptionRepositoryImplProvider,
        // while the app.viewmodel ExploreViewModel below takes the separate type
        // SubscriptionRepository2 from subscriptionRepositoryProvider. Home is the second view
        // model here given savedStateHandle, as its last argument.
        app.viewmodel.HomeViewModel(
            d.mixesRepositoryProvider.get() as MixesRepository,
            d.mixRepositoryProvider.get() as MixRepository,
            d.recommendationRepositoryProvider.get() as RecommendationRepository,
            d.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo,
            d.recentActivityRepositoryProvider.get() as RecentActivityRepository,
            d.firestoreInsightsRepositoryProvider.get() as FirestoreInsightsRepository,
            d.soundLibraryProvider.get() as SoundLibrary,
            d.appCacheManagerProvider.get() as AppCacheManager,
            d.belreniaDependenciesProvider.get() as BelreniaDependencies,
            d.subscriptionRepositoryImplProvider.get() as SubscriptionRepository,
            d.onboardingPrefsProvider.get() as OnboardingPrefs,
            d.networkMonitorProvider.get() as NetworkMonitor,
            d.remoteMixRekeyServiceProvider.get() as RemoteMixRekeyService,
            d.lazyServicesProvider.get() as LazyServices,
            savedStateHandle
        )
    }

    @JvmField val seventhViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.ExploreViewModel(
            d.mixRepositoryProvider.get() as MixRepository,
            d.recommendationRepositoryProvider.get() as RecommendationRepository,
            d.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo,
            d.firestoreInsightsRepositoryProvider.get() as FirestoreInsightsRepository,
            d.soundLibraryProvider.get() as SoundLibrary,
            d.belreniaCatalogProvider.get() as BelreniaCatalog,
            d.networkMonitorProvider.get() as NetworkMonitor,
            d.appCacheManagerProvider.get() as AppCacheManager,
            d.subscriptionRepositoryProvider.get() as SubscriptionRepository2
        )
    }

    @JvmField val fourthViewModelProvider: Provider<ViewModel> = Provider {
        // Two classes are named ExploreViewModel, in app.viewmodel and app.nordeza; only their
        // full names in KEYS, at indexes 16 and 17, tell them apart.
        app.nordeza.ExploreViewModel(
            d.recommendationRepositoryProvider.get() as RecommendationRepository,
            d.beatCustomRepositoryProvider.get() as BeatCustomRepository,
            d.networkMonitorProvider.get() as NetworkMonitor
        )
    }

    @JvmField val twentyFirstViewModelProvider: Provider<ViewModel> = Provider {
        app.viewmodel.MixesViewModel(
            d.mixRepositoryProvider.get() as MixRepository,
            d.mixRepositoryProvider.get() as MixRepository,
            d.soundLibraryProvider.get() as SoundLibrary,
            d.networkMonitorProvider.get() as NetworkMonitor
        )
    }
    @JvmField val twentySecondViewModelProvider: Provider<ViewModel> = Provider {
        // SearchCategoryState is registered like the rest, so it has to be a ViewModel subclass
        // for this Provider<ViewModel> to compile.
        app.nordeza.SearchCategoryState(
            d.recommendationRepositoryProvider.get() as RecommendationRepository,
            d.networkMonitorProvider.get() as NetworkMonitor
        )
    }

    @JvmField val twentyThirdViewModelProvider: Provider<ViewModel> = Provider {
        app.nordeza.BeatSearchViewModel(
            d.recommendationRepositoryProvider.get() as RecommendationRepository,
            d.beatCustomRepositoryProvider.get() as BeatCustomRepository,
            d.analyticsTrackerProvider.get() as AnalyticsTracker,
            d.networkMonitorProvider.get() as NetworkMonitor
        )
    }

    /** The providers by view-model class name, in the order of [KEYS]. */
    private fun providersByName(): Map<String, javax.inject.Provider<ViewModel>> = KEYS.zip(
        listOf(
            sixthViewModelProvider, twelfthViewModelProvider, fifteenthViewModelProvider, sixteenthViewModelProvider, eighteenthViewModelProvider, fifthViewModelProvider, thirteenthViewModelProvider, seventeenthViewModelProvider, ninthViewModelProvider, fourteenthViewModelProvider, nineteenthViewModelProvider, thirdViewModelProvider, firstViewModelProvider, twentiethViewModelProvider, eleventhViewModelProvider, eighthViewModelProvider, seventhViewModelProvider, fourthViewModelProvider,
            twentyFirstViewModelProvider, twentySecondViewModelProvider,
            twentyThirdViewModelProvider,
        )
    ).toMap()

    /**
     * Each call zips KEYS with the providers afresh: KEYS[0] "app.viewmodel.CustomBeatViewModel"
     * pairs with sixthViewModelProvider, and KEYS[20] with twentyThirdViewModelProvider. zip stops
     * at the shorter list, so an extra key gets no provider without any error. LazyClassKeyMap
     * keys the entries by class name, so Hilt's lookup with a Class matches on its full name. A
     * class missing from KEYS has no entry here.
     */
    override fun getHiltViewModelMap(): Map<Class<*>, javax.inject.Provider<ViewModel>> =
        LazyClassKeyMap.of(providersByName())

    /**
     * With an empty assisted map, no view model here comes from an assisted factory; each one is
     * built through getHiltViewModelMap.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    /** Builds a view-model component from the saved-state handle and lifecycle Hilt passes in. */
    class Builder(
        private val singletonComponent: DaoProvider,
        private val retainedComponent: ActivityRetainedComponentImpl,
    ) : ViewModelComponentBuilder {
        // Stays null until savedStateHandle() is called; build() without it throws
        // NullPointerException from the !!.
        private var handle: SavedStateHandle? = null
        // May stay null: build() passes it on as it is, and the component's field accepts null.
        private var lifecycle: ViewModelLifecycle? = null

        // Both setters return this so calls chain. Their order does not matter, because build
        // reads both fields only at the end.
        override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder {
            this.handle = handle
            return this
        }

        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder {
            this.lifecycle = viewModelLifecycle
            return this
        }

        // Each call makes a new component with the handle given to this builder, while the
        // singleton component is shared by all of them.
        override fun build(): ViewModelComponent =
            ViewModelComponentImpl(singletonComponent, retainedComponent, handle!!, lifecycle)
    }

    /**
     * ActivityComponentImpl.getViewModelKeys also reads KEYS, so one list serves as the activity's
     * key set and as the lookup names here. Each entry must keep the index of its provider in
     * providersByName.
     */
    companion object {
        /** Class names of the view models built here, each matched to one provider above. */
        @JvmField
        val KEYS: List<String> = listOf(
            "app.viewmodel.CustomBeatViewModel",
            "app.viewmodel.RepositoryViewModel",
            "app.nordeza.SessionCustomItemsViewModel",
            "app.viewmodel.SessionStateViewModel",
            "app.nordeza.VolumeViewModel",
            "app.viewmodel.BelreniaViewModel",
            "app.nordeza.ScrollStateViewModel",
            "app.viewmodel.SessionViewModel",
            "app.viewmodel.MixViewModel",
            "app.nordeza.SearchViewModel",
            "app.viewmodel.HeardFromViewModel",
            "app.nordeza.CategoriesViewModel",
            "app.viewmodel.AmbientViewModel",
            "app.nordeza.QuotesViewModel",
            "app.viewmodel.PlayPageViewModel",
            "app.viewmodel.HomeViewModel",
            "app.viewmodel.ExploreViewModel",
            "app.nordeza.ExploreViewModel",
            "app.viewmodel.MixesViewModel",
            "app.nordeza.SearchCategoryState",
            "app.nordeza.BeatSearchViewModel",
        )
    }
}
