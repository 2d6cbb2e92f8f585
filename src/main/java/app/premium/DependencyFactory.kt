/*
 * Resolves one object per call: get() switches on factoryId (0 through 58), asks the container's
 * other providers for each collaborator, casts each Any result to the expected type, and then
 * either constructs the target or hands back another provider's object. Collaborators are fetched
 * in argument order, so resolving a high-level object such as AppCacheManager first runs every
 * provider it depends on, recursively, before its own constructor. The Android Context comes from
 * container.host.context, and the Room DAOs come from DaoProvider.sessionCustomDao, beatCustomDao
 * and mixDao called with the container. The class holds no state besides the container and the id,
 * so whether instances are shared between calls is up to the container's providers.
 */
package app.premium

import android.content.Context
import android.media.AudioManager
import app.analytics.AnalyticsTracker
import app.analytics.AppCacheManager
import app.analytics.AppLanguageTracker
import app.analytics.LibrarySnapshotSender
import app.analytics.ReviewPromptManager
import app.audio3.AmbientSoundsManager
import app.audio3.MediaVolumeReader
import app.audio3.MixPlaybackCoordinator
import app.audio3.EpisodeErrorReporter
import app.audio3.TrackVolumes
import app.beatcustom.BeatCustomRepository
import app.nordeza.ui.NordezaCardBinder
import app.nordeza.ui.MixCardBinderRegistry
import app.belrenia.BelreniaCatalog
import app.belrenia.BelreniaDependencies
import app.belrenia.BelreniaMixSelector
import app.callbacks2.LazyValueFactory
import dagger.internal.Preconditions
import app.consent.AdTrackingController
import app.consent.AdTrackingSettingsReader
import app.consent.AdTrackingStorage
import app.consent.AppContextHolder
import app.consent.AppsFlyerInitializer
import app.consent.AppsFlyerResultTracker
import app.consent.ConsentSink
import app.consent.InstallReferrerSource
import app.consent.PurchaseGate
import app.consent.PurchaseMarker
import app.copy.LazyServices
import app.core.ContentImagePrewarmer
import app.core.NetworkMonitor
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import dagger.internal.Provider
import app.migrations.RoomMigrations
import app.mix.CustomDaos
import app.mix.MixMigrator
import app.mix.RemoteMixRekeyService
import app.mixes.MixMigrations
import app.mixes.MixRepository as MixesRepository
import app.monitor.AmbientStartTelemetry
import app.monitor.ContentSyncTelemetry
import app.monitor.RemoteConfigReporter
import app.popularity.CooldownManager
import app.popularity.SoundLibrary
import app.popularity.SoundQueue
import app.home.model.OnboardingPrefs
import androidx.room.Room
import recentactivity.RecentActivityRepository
import app.repository.FirestoreInsightsRepository
import app.repository.FirestoreAmbientRepo
import app.repository.MixRepository
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepository2
import app.session.SessionStateHolder
import app.session2.SessionCustomQuery
import com.project.rbxproject.room.Mixes.MixDatabase
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import com.project.rbxproject.room.ROOMcustom.BeatCustomDatabase
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Builds the dependency selected by factoryId from the instances held by the container.
class DependencyFactory(
    val container: DaoProvider,
    val factoryId: Int
) : Provider<Any> {

    /**
     * Each call runs the selected branch again, so branches that construct return a new object
     * every time. A provider that yields an object of another type fails with ClassCastException
     * at its cast. An id outside 0 to 58, for example 59, falls through to else and throws
     * AssertionError carrying that id.
     */
    override fun get(): Any {
        val a = container
        return when (factoryId) {
            0 -> {
                // Every branch that needs a Context passes a.host.context through
                // Preconditions.checkNotNullFromProvides rather than handing it straight to a constructor.
                AnalyticsTracker(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    a.onboardingPrefsProvider.get() as OnboardingPrefs
                )
            }
            // Needs only the Context; other branches get OnboardingPrefs through
            // onboardingPrefsProvider instead of building it.
            1 -> {
                OnboardingPrefs(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            2 -> {
                // Constructs nothing: it returns whatever subscriptionRepositoryImplProvider
                // yields after a null check, so that object's lifetime is the provider's. Branches
                // 19, 21, 23, 25, 27 and 29 follow the same forwarding pattern.
                val subscriptionRepository = a.subscriptionRepositoryImplProvider.get() as SubscriptionRepository

                Preconditions.checkNotNullFromProvides(subscriptionRepository)
            }
            3 -> {
                // The tracker's provider runs before the prefs provider even though the
                // constructor takes prefs first; swapping these two lines changes the order in
                // which those providers execute.
                val analyticsTracker = a.analyticsTrackerProvider.get() as AnalyticsTracker
                val sharedPreferencesManager = a.onboardingPrefsProvider.get() as OnboardingPrefs

                SubscriptionRepository(sharedPreferencesManager, analyticsTracker)
            }
            4 -> {
                CooldownManager(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            5 -> {
                // All five collaborators are resolved before the constructor runs, so a failure in
                // any provider, such as a null Context rejected by the check, aborts the branch
                // before RecommendationRepository exists.
                val context = Preconditions.checkNotNullFromProvides(a.host.context)
                val sharedPreferencesManager = a.onboardingPrefsProvider.get() as OnboardingPrefs
                val cooldownManager = a.cooldownManagerProvider.get() as CooldownManager
                val sessionCustomQuery = a.sessionCustomQueryProvider.get() as SessionCustomQuery
                val contentSyncTelemetry = a.contentSyncTelemetryProvider.get() as ContentSyncTelemetry

                RecommendationRepository(
                    context,
                    sharedPreferencesManager,
                    cooldownManager,
                    sessionCustomQuery,
                    contentSyncTelemetry
                )
            }
            6 -> {
                // The DAO comes from DaoProvider.sessionCustomDao(a), not from a provider field;
                // branches 35 and 47 use the same accessor.
                SessionCustomQuery(DaoProvider.sessionCustomDao(a))
            }
            7 -> {
                val context = a.host.context
                // This is the on-disk file name; changing it makes Room open a new, empty database
                // rather than the existing one.
                val dbName = "session_custom_database"
                val builder = Room.databaseBuilder(
                    Preconditions.checkNotNullFromProvides(context), SessionCustomDatabase::class.java, dbName
                )
                // Migrations must be registered before build(). The builder methods mutate and
                // return the same builder, so their results need not be reassigned. With only this
                // one migration registered, a stored version it does not cover makes Room throw
                // when the database is opened.
                builder.addMigrations(RoomMigrations.sessionCustom)
                // build() does not open the file; Room creates or migrates it on first access
                // through a DAO.
                builder.build()
            }
            8 -> {
                ContentSyncTelemetry(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            9 -> {
                FirestoreAmbientRepo(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    a.cooldownManagerProvider.get() as CooldownManager,
                    a.subscriptionRepositoryProvider.get() as SubscriptionRepository2,
                    a.analyticsTrackerProvider.get() as AnalyticsTracker,
                    a.contentSyncTelemetryProvider.get() as ContentSyncTelemetry
                )
            }
            10 -> {
                // The cast is to DataStore<*> because the type argument is erased at runtime and
                // cannot be checked.
                FirestoreInsightsRepository(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    a.configStoreProvider.get() as DataStore<*>,
                    a.contentSyncTelemetryProvider.get() as ContentSyncTelemetry
                )
            }
            11 -> {
                // The file is supplied lazily: DataStore invokes the lambda only when it first
                // needs its file. The result is then cast to File, so a non-File value throws
                // ClassCastException at that point rather than here.
                val produceFile = LazyValueFactory(Preconditions.checkNotNullFromProvides(a.host.context), 4)
                // The arguments are the corruption handler, migrations and scope. With no handler,
                // a corrupted file surfaces as an exception to readers, and no migrations are run.
                // SupervisorJob stops one failed child coroutine from cancelling the scope, and
                // file work runs on Dispatchers.IO. Each call creates a new scope and a new
                // DataStore, and DataStore throws if two active instances point at the same file.
                PreferenceDataStoreFactory.create(
                    null, emptyList(), CoroutineScope(SupervisorJob() + Dispatchers.IO)
                ) { produceFile() as java.io.File }
            }
            12 -> {
                MixRepository(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    a.recommendationRepositoryProvider.get() as RecommendationRepository,
                    a.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo,
                    a.contentSyncTelemetryProvider.get() as ContentSyncTelemetry
                )
            }
            13 -> {
                ContentImagePrewarmer(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    a.recommendationRepositoryProvider.get() as RecommendationRepository,
                    a.soundLibraryProvider.get() as SoundLibrary,
                    a.networkMonitorProvider.get() as NetworkMonitor,
                    a.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo
                )
            }
            14 -> {
                SoundLibrary(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    a.recommendationRepositoryProvider.get() as RecommendationRepository,
                    a.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo
                )
            }
            15 -> {
                NetworkMonitor(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            16 -> {
                RemoteConfigReporter(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    a.analyticsTrackerProvider.get() as AnalyticsTracker
                )
            }
            17 -> {
                // Uses the non-Impl provider fields (settingsReaderProvider,
                // appsFlyerInitializerProvider, appContextHolderProvider,
                // appsFlyerResultTrackerProvider), while the forwarding branches below read the
                // matching Impl fields. All eight collaborators are resolved in argument order.
                AdTrackingController(
                    a.adTrackingStorageProvider.get() as AdTrackingStorage,
                    a.settingsReaderProvider.get() as AdTrackingSettingsReader,
                    a.appsFlyerInitializerProvider.get() as AppsFlyerInitializer,
                    a.purchaseMarkerProvider.get() as PurchaseMarker,
                    a.appContextHolderProvider.get() as AppContextHolder,
                    a.consentSinkProvider.get() as ConsentSink,
                    a.appsFlyerResultTrackerProvider.get() as AppsFlyerResultTracker,
                    a.onboardingPrefsProvider.get() as OnboardingPrefs
                )
            }
            18 -> {
                AdTrackingStorage(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            19 -> {
                Preconditions.checkNotNullFromProvides(
                    a.settingsReaderImplProvider.get() as AdTrackingSettingsReader
                )
            }
            20 -> {
                AdTrackingSettingsReader(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            21 -> {
                Preconditions.checkNotNullFromProvides(
                    a.appsFlyerInitializerImplProvider.get() as AppsFlyerInitializer
                )
            }
            22 -> {
                AppsFlyerInitializer(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            23 -> {
                Preconditions.checkNotNullFromProvides(
                    a.purchaseGateProvider.get() as PurchaseGate
                )
            }
            24 -> {
                PurchaseGate()
            }
            25 -> {
                Preconditions.checkNotNullFromProvides(
                    a.appContextHolderImplProvider.get() as AppContextHolder
                )
            }
            26 -> {
                AppContextHolder(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            27 -> {
                Preconditions.checkNotNullFromProvides(
                    a.installReferrerSourceProvider.get() as InstallReferrerSource
                )
            }
            28 -> {
                InstallReferrerSource(Preconditions.checkNotNullFromProvides(a.host.context))
            }
            29 -> {
                Preconditions.checkNotNullFromProvides(
                    a.appsFlyerResultTrackerImplProvider.get() as AppsFlyerResultTracker
                )
            }
            30 -> {
                AppsFlyerResultTracker(a.analyticsTrackerProvider.get() as AnalyticsTracker)
            }
            31 -> {
                // This branch has the widest fan-out here: four repositories plus the analytics
                // and language trackers, all resolved before construction.
                AppCacheManager(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    a.recommendationRepositoryProvider.get() as RecommendationRepository,
                    a.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo,
                    a.mixRepositoryProvider.get() as MixRepository,
                    a.firestoreInsightsRepositoryProvider.get() as FirestoreInsightsRepository,
                    a.analyticsTrackerProvider.get() as AnalyticsTracker,
                    a.appLanguageTrackerProvider.get() as AppLanguageTracker
                )
            }
            32 -> {
                AppLanguageTracker(
                    a.onboardingPrefsProvider.get() as OnboardingPrefs,
                    a.analyticsTrackerProvider.get() as AnalyticsTracker
                )
            }
            33 -> {
                SoundQueue()
            }
            34 -> {
                ReviewPromptManager(
                    a.onboardingPrefsProvider.get() as OnboardingPrefs,
                    a.analyticsTrackerProvider.get() as AnalyticsTracker
                )
            }
            35 -> {
                // Combines DAOs from two separate Room databases, session-custom and beat-custom,
                // both taken directly from DaoProvider.
                CustomDaos(DaoProvider.sessionCustomDao(a), DaoProvider.beatCustomDao(a))
            }
            36 -> {
                val context = a.host.context
                val dbName = "beat_custom_database"
                val builder = Room.databaseBuilder(
                    Preconditions.checkNotNullFromProvides(context), BeatCustomDatabase::class.java, dbName
                )
                // Room chains migrations by their start and end versions, not by the order of
                // these arguments. A version step that none of these three covers makes opening
                // the database throw.
                builder.addMigrations(RoomMigrations.beatCustom1, RoomMigrations.beatCustom2, RoomMigrations.beatCustom3)
                builder.build()
            }
            37 -> {
                MixMigrator(
                    DaoProvider.mixDao(a),
                    a.onboardingPrefsProvider.get() as OnboardingPrefs
                )
            }
            38 -> {
                val context = a.host.context
                val dbName = "mix_database"
                val builder = Room.databaseBuilder(
                    Preconditions.checkNotNullFromProvides(context), MixDatabase::class.java, dbName
                )
                // This follows the beat-custom pattern, except that the migrations come from
                // MixMigrations rather than RoomMigrations.
                builder.addMigrations(MixMigrations.mix1, MixMigrations.mix2, MixMigrations.mix3)
                builder.build()
            }
            39 -> {
                // Takes app.repository.MixRepository from mixRepositoryProvider, not the app.mixes
                // class that branch 51 builds under the MixesRepository alias.
                RemoteMixRekeyService(
                    a.mixRepositoryProvider.get() as MixRepository,
                    a.recentActivityRepositoryProvider.get() as RecentActivityRepository
                )
            }
            40 -> {
                // The database is requested from recentActivityDatabaseProvider twice, once to
                // read its DAO and once for the constructor. The two are the same object only if
                // that provider returns a shared instance.
                val database = a.recentActivityDatabaseProvider.get() as RecentActivitySimpleDatabase
                val dao = database.recentActivityDao()
                // Throws if recentActivityDao() returned null, before the repository is built.
                Preconditions.checkNotNullFromProvides(dao)
                RecentActivityRepository(
                    dao,
                    a.recentActivityDatabaseProvider.get() as RecentActivitySimpleDatabase
                )
            }
            41 -> {
                // No migrations are added, so when the schema version changes, an existing file
                // has no upgrade path and Room throws on open.
                Room.databaseBuilder(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    RecentActivitySimpleDatabase::class.java,
                    "recent_activity_simple_database"
                ).build()
            }
            42 -> {
                MixPlaybackCoordinator()
            }
            43 -> {
                SessionStateHolder()
            }
            44 -> {
                // Reads subscription state through SubscriptionRepository2 from
                // subscriptionRepositoryProvider, the same type branches 9, 45 and 48 use, not the
                // SubscriptionRepository constructed in branch 3.
                PayerAtRiskTelemetry(
                    a.analyticsTrackerProvider.get() as AnalyticsTracker,
                    a.subscriptionRepositoryProvider.get() as SubscriptionRepository2
                )
            }
            45 -> {
                BelreniaMixSelector(
                    a.mixRepositoryProvider.get() as MixRepository,
                    a.recommendationRepositoryProvider.get() as RecommendationRepository,
                    a.subscriptionRepositoryProvider.get() as SubscriptionRepository2,
                    a.soundLibraryProvider.get() as SoundLibrary,
                    a.onboardingPrefsProvider.get() as OnboardingPrefs,
                    a.networkMonitorProvider.get() as NetworkMonitor,
                    a.lazyServicesProvider.get() as LazyServices
                )
            }
            46 -> {
                LazyServices()
            }
            47 -> {
                // Takes the mix, beat-custom and session-custom DAOs directly from DaoProvider, so
                // this one object reads from all three Room databases.
                LibrarySnapshotSender(
                    Preconditions.checkNotNullFromProvides(a.host.context),
                    DaoProvider.mixDao(a),
                    DaoProvider.beatCustomDao(a),
                    DaoProvider.sessionCustomDao(a),
                    a.onboardingPrefsProvider.get() as OnboardingPrefs,
                    a.analyticsTrackerProvider.get() as AnalyticsTracker
                )
            }
            48 -> {
                // MixCardBinderRegistry itself also needs SoundLibrary, so the binder and the
                // registry share one SoundLibrary only if soundLibraryProvider returns a shared
                // instance.
                NordezaCardBinder(
                    a.soundLibraryProvider.get() as SoundLibrary,
                    a.subscriptionRepositoryProvider.get() as SubscriptionRepository2,
                    a.mixCardBinderRegistryProvider.get() as MixCardBinderRegistry
                )
            }
            49 -> {
                MixCardBinderRegistry(
                    a.soundLibraryProvider.get() as SoundLibrary,
                    a.soundQueueProvider.get() as SoundQueue
                )
            }
            50 -> {
                BelreniaCatalog()
            }
            51 -> {
                // MixesRepository is app.mixes.MixRepository under an import alias; it is a
                // different class from the app.repository.MixRepository that mixRepositoryProvider
                // yields.
                MixesRepository(
                    DaoProvider.mixDao(a),
                    a.onboardingPrefsProvider.get() as OnboardingPrefs
                )
            }
            52 -> {
                TrackVolumes()
            }
            53 -> {
                BeatCustomRepository(DaoProvider.beatCustomDao(a))
            }
            54 -> {
                BelreniaDependencies(
                    a.onboardingPrefsProvider.get() as OnboardingPrefs,
                    a.belreniaCatalogProvider.get() as BelreniaCatalog
                )
            }
            55 -> {
                val context = Preconditions.checkNotNullFromProvides(a.host.context)
                val firestoreAmbientRepo = a.firestoreAmbientRepoProvider.get() as FirestoreAmbientRepo
                val trackVolumes = a.trackVolumesProvider.get() as TrackVolumes
                val analyticsTracker = a.analyticsTrackerProvider.get() as AnalyticsTracker
                val ambientStartTelemetry = a.ambientStartTelemetryProvider.get() as AmbientStartTelemetry

                // EpisodeErrorReporter is built inline from the tracker instead of being taken
                // from the container, so each AmbientSoundsManager gets its own reporter.
                AmbientSoundsManager(
                    context,
                    firestoreAmbientRepo,
                    trackVolumes,
                    EpisodeErrorReporter(analyticsTracker),
                    ambientStartTelemetry
                )
            }
            56 -> {
                AmbientStartTelemetry(a.analyticsTrackerProvider.get() as AnalyticsTracker)
            }
            57 -> {
                val context = Preconditions.checkNotNullFromProvides(a.host.context)
                // getSystemService returns null when the service is unavailable, and the non-null
                // cast then throws instead of this branch returning null.
                val audioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager
            }
            58 -> {
                val context = a.host.context
                MediaVolumeReader(Preconditions.checkNotNullFromProvides(context))
            }
            else -> throw AssertionError(factoryId)
        }
    }
}
