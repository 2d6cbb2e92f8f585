/*
 * Serves as the root object graph that components and entry points are resolved against. It
 * implements the singleton component and several Hilt entry-point interfaces, and holds one lazily
 * built, cached provider per binding index. Child graphs come from the two builders, and each
 * builder hands this instance to the component it creates, so a caller must pass the holder or
 * service to the builder before calling build(). The companion functions read Room databases from
 * three of those cached providers and return the DAO each database hands out, so every DAO comes
 * from the one database instance its provider keeps.
 */
package app.premium

import app.analytics.HiltBroadcastReceiverEntryPoint as ScopeCallback
import app.context.HostContext
import app.core.AppInjector
import app.mixes.MixDao
import app.session2.SessionCustomDao
import dagger.internal.Preconditions
import com.project.rbxproject.room.Mixes.MixDatabase
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import com.project.rbxproject.room.ROOMcustom.BeatCustomDatabase
import app.beats.BeatCustomDao
import dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint as ScopeHolder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint as ComponentEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint as ServiceBinder
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponent as ResourceBinder
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import di.ActivityRetainedComponentImpl

class DaoProvider(val host: HostContext) :
    AppInjector,
    ComponentEntryPoint,
    ServiceBinder,
    ScopeHolder,
    ScopeCallback,
    ResourceBinder,
    SingletonComponent {

    /**
     * Kept so the anonymous builders below can hand the outer graph to the component constructors;
     * inside those object expressions a bare this would mean the builder itself.
     */
    private val self = this

    /**
     * Each call returns a new builder with its own holder slot, so state set on one builder never
     * carries over into another.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
        object : ActivityRetainedComponentBuilder {
            // Null until savedStateHandleHolder is called; build() asserts it with !!, so calling
            // build() first throws NullPointerException.
            private var holder: SavedStateHandleHolder? = null
            override fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder): ActivityRetainedComponentBuilder {
                holder = savedStateHandleHolder
                // Returns the same builder so the setter and build() can be chained.
                return this
            }
            // The new retained component receives this graph together with the captured holder.
            override fun build() = ActivityRetainedComponentImpl(self, holder!!)
        }

    /**
     * Works like the retained builder: each call makes a fresh builder, and build() needs
     * service(...) to have run first, otherwise the !! on the stored service throws
     * NullPointerException.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder =
        object : ServiceComponentBuilder {
            private var service: android.app.Service? = null
            override fun service(service: android.app.Service): ServiceComponentBuilder {
                this.service = service
                return this
            }
            override fun build() = ServiceComponentImpl(self, service!!)
        }

    /**
     * The empty set means this graph supplies no value for that flag, leaving the decision to
     * whatever reads the set.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    // Providers are keyed by their binding index.
    @JvmField val onboardingPrefsProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 1))
    /**
     * DoubleCheck runs the wrapped factory only on the first get() and returns that same object on
     * every later call from any thread, so each field yields one shared instance per DaoProvider,
     * built on demand rather than in this constructor. Fields are declared out of index order, for
     * example index 1 comes before index 0, so match a field to its binding by the index argument
     * and not by its position.
     */
    @JvmField val analyticsTrackerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 0))
    @JvmField val subscriptionRepositoryImplProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 3))
    @JvmField val subscriptionRepositoryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 2))
    @JvmField val cooldownManagerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 4))
    /**
     * Index 7 must yield a SessionCustomDatabase. sessionCustomDao casts it, so a different
     * binding fails with ClassCastException only when that method first runs.
     */
    @JvmField val sessionDatabaseLazy: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 7))
    @JvmField val sessionCustomQueryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 6))
    @JvmField val contentSyncTelemetryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 8))
    @JvmField val recommendationRepositoryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 5))
    @JvmField val firestoreAmbientRepoProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 9))
    @JvmField val configStoreProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 11))
    @JvmField val firestoreInsightsRepositoryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 10))
    @JvmField val mixRepositoryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 12))
    @JvmField val soundLibraryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 14))
    @JvmField val networkMonitorProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 15))
    @JvmField val contentImagePrewarmerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 13))
    @JvmField val remoteConfigReporterProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 16))
    @JvmField val adTrackingStorageProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 18))
    @JvmField val settingsReaderImplProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 20))
    @JvmField val settingsReaderProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 19))
    @JvmField val appsFlyerInitializerImplProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 22))
    @JvmField val appsFlyerInitializerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 21))
    @JvmField val purchaseGateProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 24))
    @JvmField val purchaseMarkerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 23))
    @JvmField val appContextHolderImplProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 26))
    @JvmField val appContextHolderProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 25))
    @JvmField val installReferrerSourceProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 28))
    @JvmField val consentSinkProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 27))
    @JvmField val appsFlyerResultTrackerImplProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 30))
    @JvmField val appsFlyerResultTrackerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 29))
    @JvmField val adTrackingManagerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 17))
    @JvmField val appLanguageTrackerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 32))
    @JvmField val appCacheManagerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 31))
    @JvmField val soundQueueProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 33))
    @JvmField val reviewPromptManagerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 34))
    /**
     * Index 36 backs beatCustomDao, which casts the cached object to BeatCustomDatabase; any other
     * type there fails with ClassCastException on that call.
     */
    @JvmField val beatDatabaseLazy: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 36))
    @JvmField val customDaosProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 35))
    /**
     * Index 38 is read the same way by mixDao and cast to MixDatabase.
     */
    @JvmField val mixDatabaseLazy: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 38))
    @JvmField val mixMigratorProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 37))
    @JvmField val recentActivityDatabaseProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 41))
    @JvmField val recentActivityRepositoryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 40))
    @JvmField val remoteMixRekeyServiceProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 39))
    @JvmField val mixPlaybackCoordinatorProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 42))
    @JvmField val sessionStateHolderProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 43))
    @JvmField val payerAtRiskTelemetryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 44))
    @JvmField val lazyServicesProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 46))
    @JvmField val belreniaMixSelectorProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 45))
    @JvmField val librarySnapshotSenderProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 47))
    @JvmField val mixCardBinderRegistryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 49))
    @JvmField val nordezaCardBinderProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 48))
    @JvmField val belreniaCatalogProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 50))
    @JvmField val mixesRepositoryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 51))
    @JvmField val trackVolumesProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 52))
    @JvmField val beatCustomRepositoryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 53))
    @JvmField val belreniaDependenciesProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 54))
    @JvmField val ambientStartTelemetryProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 56))
    @JvmField val ambientSoundsManagerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 55))
    @JvmField val audioManagerProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 57))
    @JvmField val mediaVolumeReaderProvider: Provider<Any> = DoubleCheck.provider(DependencyFactory(this, 58))

    companion object {
        @JvmStatic
        fun beatCustomDao(provider: DaoProvider): BeatCustomDao {
            // get() returns the cached database, so repeated calls reuse one BeatCustomDatabase
            // and only the DAO lookup runs each time.
            val database = provider.beatDatabaseLazy.get() as BeatCustomDatabase
            val dao = database.beatCustomDao()
            // Fails fast with NullPointerException when the database hands back null, instead of
            // passing null on to the caller.
            Preconditions.checkNotNullFromProvides(dao)
            return dao
        }

        @JvmStatic
        fun mixDao(provider: DaoProvider): MixDao {
            // Same steps as beatCustomDao, run against the database cached at index 38.
            val database = provider.mixDatabaseLazy.get() as MixDatabase
            val dao = database.mixDao()
            Preconditions.checkNotNullFromProvides(dao)
            return dao
        }

        @JvmStatic
        fun sessionCustomDao(provider: DaoProvider): SessionCustomDao {
            // Same steps, run against the session database at index 7.
            val database = provider.sessionDatabaseLazy.get() as SessionCustomDatabase
            val dao = database.sessionCustomDao()
            Preconditions.checkNotNullFromProvides(dao)
            return dao
        }
    }
}
