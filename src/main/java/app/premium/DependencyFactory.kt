package app.premium

import android.content.Context
import android.media.AudioManager
import app.analytics.AnalyticsTracker
import app.analytics.AppCacheManager
import app.analytics.AppLanguageTracker
import app.analytics.MixSnapshotSender
import app.analytics.ReviewPromptManager
import app.audio3.AmbientSoundsManager
import app.audio3.MediaVolumeReader
import app.audio3.PlaybackCoordinator
import app.audio3.PlaybackErrorReporter
import app.audio3.TrackVolumes
import app.beatcustom.BeatCustomRepository
import app.nordeza.ui.NordezaCardBinder
import app.nordeza.ui.MixCardBinderRegistry
import app.belrenia.BelreniaCatalog
import app.belrenia.BelreniaDependencies
import app.belrenia.BelreniaMixSelector
import app.callbacks2.LazyValueFactory
import app.tasks.AppUtils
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
import app.datastore.ConfigStore
import app.inject.LazyProvider
import app.migrations.RoomMigrations
import app.mix.CustomDaos
import app.mix.MigrationRunner
import app.mix.RemoteMixRekeyService
import app.mixes.MixMigrations
import app.mixes.MixRepository as MixesRepository
import app.monitor.AmbientStartTelemetry
import app.monitor.ContentSyncTelemetry
import app.monitor.RemoteConfigReporter
import app.popularity.CooldownManager
import app.popularity.SoundLibrary
import app.popularity.SoundQueue
import app.prefs.SharedPreferencesManager
import app.proto.MixDecisionEngine
import app.recentactivity.RecentActivityRepository
import app.repository.NordezaRepositoryCore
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

// Builds the dependency selected by factoryId from the instances held by the container.
class DependencyFactory(
    val container: DaoProvider,
    val factoryId: Int
) : LazyProvider {

    /**
     * Each a.<name>.get() result is cast to a concrete type, so the container must wire every name
     * to a provider of exactly that type. A mismatch only shows up as a ClassCastException when
     * that entry is requested, not when the container is set up.
     */
    override fun get(): Any {
        val a = container
        // Ids 0 to 58 each map to one fixed type, and any other id throws AssertionError. Branches
        // that construct call the constructor on every get(). This method keeps no instance, so
        // any sharing has to come from the providers held in the container.
        return when (factoryId) {
            0 -> {
                // Every branch that needs a Context passes a.host.context through
                // AppUtils.requireNonNullResult rather than handing it straight to a constructor.
                AnalyticsTracker(
                    AppUtils.requireNonNullResult(a.host.context),
                    a.sharedPreferencesManager.get() as SharedPreferencesManager
                )
            }
            1 -> {
                SharedPreferencesManager(AppUtils.requireNonNullResult(a.host.context))
            }
            2 -> {
                // Builds nothing. It returns whatever a.subscriptionRepository yields, after the
                // same non-null check used for contexts. Entries 19, 21, 23, 25, 27 and 29 follow
                // this pass-through pattern for their own types.
                val subscriptionRepository = a.subscriptionRepository.get() as SubscriptionRepository

                AppUtils.requireNonNullResult(subscriptionRepository)
            }
            3 -> {
                // Dependencies are resolved eagerly, before the constructor runs. If one of them
                // asks for this same entry, directly or through its own dependencies, the lookups
                // recurse.
                val analyticsTracker = a.analyticsTracker.get() as AnalyticsTracker
                val sharedPreferencesManager = a.sharedPreferencesManager.get() as SharedPreferencesManager

                SubscriptionRepository(sharedPreferencesManager, analyticsTracker)
            }
            4 -> {
                CooldownManager(AppUtils.requireNonNullResult(a.host.context))
            }
            5 -> {
                val context = AppUtils.requireNonNullResult(a.host.context)
                val sharedPreferencesManager = a.sharedPreferencesManager.get() as SharedPreferencesManager
                val cooldownManager = a.cooldownManager.get() as CooldownManager
                val sessionCustomQuery = a.sessionCustomQuery.get() as SessionCustomQuery
                val contentSyncTelemetry = a.contentSyncTelemetry.get() as ContentSyncTelemetry

                RecommendationRepository(
                    context,
                    sharedPreferencesManager,
                    cooldownManager,
                    sessionCustomQuery,
                    contentSyncTelemetry
                )
            }
            6 -> {
                SessionCustomQuery(DaoProvider.sessionCustomDao(a))
            }
            7 -> {
                val context = a.host.context
                // This name selects which database the builder opens. A different string would
                // open a different database, and rows stored under this name would not be seen.
                val dbName = "session_custom_database"
                val builder = MixDecisionEngine.databaseBuilder(
                    AppUtils.requireNonNullResult(context), SessionCustomDatabase::class.java, dbName
                )
                // Migrations are added to the builder before build() so the built database carries
                // them. Entries 36 and 38 follow the same order.
                builder.addMigrations(RoomMigrations.sessionCustom)
                builder.build()
            }
            8 -> {
                ContentSyncTelemetry(AppUtils.requireNonNullResult(a.host.context))
            }
            9 -> {
                FirestoreAmbientRepo(
                    AppUtils.requireNonNullResult(a.host.context),
                    a.cooldownManager.get() as CooldownManager,
                    a.subscriptionRepository2.get() as SubscriptionRepository2,
                    a.analyticsTracker.get() as AnalyticsTracker,
                    a.contentSyncTelemetry.get() as ContentSyncTelemetry
                )
            }
            10 -> {
                NordezaRepositoryCore(
                    AppUtils.requireNonNullResult(a.host.context),
                    a.configStore.get() as ConfigStore,
                    a.contentSyncTelemetry.get() as ContentSyncTelemetry
                )
            }
            11 -> {
                val produceFile = LazyValueFactory(AppUtils.requireNonNullResult(a.host.context), 4)
                // The store's work runs on Dispatchers.IO, which keeps its file access off the
                // calling thread. The file itself comes from produceFile.
                MixDecisionEngine.createDataStore(
                    null, emptyList(), CoroutineScope(G8.w0_2() + Dispatchers.IO),
                    produceFile
                )
            }
            12 -> {
                MixRepository(
                    AppUtils.requireNonNullResult(a.host.context),
                    a.recommendationRepository.get() as RecommendationRepository,
                    a.firestoreAmbientRepo.get() as FirestoreAmbientRepo,
                    a.contentSyncTelemetry.get() as ContentSyncTelemetry
                )
            }
            13 -> {
                ContentImagePrewarmer(
                    AppUtils.requireNonNullResult(a.host.context),
                    a.recommendationRepository.get() as RecommendationRepository,
                    a.soundLibrary.get() as SoundLibrary,
                    a.networkMonitor.get() as NetworkMonitor,
                    a.firestoreAmbientRepo.get() as FirestoreAmbientRepo
                )
            }
            14 -> {
                SoundLibrary(
                    AppUtils.requireNonNullResult(a.host.context),
                    a.recommendationRepository.get() as RecommendationRepository,
                    a.firestoreAmbientRepo.get() as FirestoreAmbientRepo
                )
            }
            15 -> {
                NetworkMonitor(AppUtils.requireNonNullResult(a.host.context))
            }
            16 -> {
                RemoteConfigReporter(
                    AppUtils.requireNonNullResult(a.host.context),
                    a.analyticsTracker.get() as AnalyticsTracker
                )
            }
            17 -> {
                AdTrackingController(
                    a.adTrackingStorage.get() as AdTrackingStorage,
                    a.settingsReader.get() as AdTrackingSettingsReader,
                    a.appsFlyerInitializer.get() as AppsFlyerInitializer,
                    a.purchaseMarker.get() as PurchaseMarker,
                    a.appContextHolder.get() as AppContextHolder,
                    a.consentSink.get() as ConsentSink,
                    a.appsFlyerResultTracker.get() as AppsFlyerResultTracker,
                    a.sharedPreferencesManager.get() as SharedPreferencesManager
                )
            }
            18 -> {
                AdTrackingStorage(AppUtils.requireNonNullResult(a.host.context))
            }
            19 -> {
                AppUtils.requireNonNullResult(
                    a.settingsReaderProvider.get() as AdTrackingSettingsReader
                )
            }
            20 -> {
                AdTrackingSettingsReader(AppUtils.requireNonNullResult(a.host.context))
            }
            21 -> {
                AppUtils.requireNonNullResult(
                    a.appsFlyerSession.get() as AppsFlyerInitializer
                )
            }
            22 -> {
                AppsFlyerInitializer(AppUtils.requireNonNullResult(a.host.context))
            }
            23 -> {
                AppUtils.requireNonNullResult(
                    a.purchaseGate.get() as PurchaseGate
                )
            }
            24 -> {
                PurchaseGate()
            }
            25 -> {
                AppUtils.requireNonNullResult(
                    a.appContextApplier.get() as AppContextHolder
                )
            }
            26 -> {
                AppContextHolder(AppUtils.requireNonNullResult(a.host.context))
            }
            27 -> {
                AppUtils.requireNonNullResult(
                    a.installReferrerSource.get() as InstallReferrerSource
                )
            }
            28 -> {
                InstallReferrerSource(AppUtils.requireNonNullResult(a.host.context))
            }
            29 -> {
                AppUtils.requireNonNullResult(
                    a.appsFlyerAnalytics.get() as AppsFlyerResultTracker
                )
            }
            30 -> {
                AppsFlyerResultTracker(a.analyticsTracker.get() as AnalyticsTracker)
            }
            31 -> {
                AppCacheManager(
                    AppUtils.requireNonNullResult(a.host.context),
                    a.recommendationRepository.get() as RecommendationRepository,
                    a.firestoreAmbientRepo.get() as FirestoreAmbientRepo,
                    a.mixRepository.get() as MixRepository,
                    a.nordezaRepositoryCore.get() as NordezaRepositoryCore,
                    a.analyticsTracker.get() as AnalyticsTracker,
                    a.appLanguageTracker.get() as AppLanguageTracker
                )
            }
            32 -> {
                AppLanguageTracker(
                    a.sharedPreferencesManager.get() as SharedPreferencesManager,
                    a.analyticsTracker.get() as AnalyticsTracker
                )
            }
            33 -> {
                SoundQueue()
            }
            34 -> {
                ReviewPromptManager(
                    a.sharedPreferencesManager.get() as SharedPreferencesManager,
                    a.analyticsTracker.get() as AnalyticsTracker
                )
            }
            35 -> {
                CustomDaos(DaoProvider.sessionCustomDao(a), DaoProvider.beatCustomDao(a))
            }
            36 -> {
                val context = a.host.context
                val dbName = "beat_custom_database"
                val builder = MixDecisionEngine.databaseBuilder(
                    AppUtils.requireNonNullResult(context), BeatCustomDatabase::class.java, dbName
                )
                builder.addMigrations(RoomMigrations.beatCustom1, RoomMigrations.beatCustom2, RoomMigrations.beatCustom3)
                builder.build()
            }
            37 -> {
                MigrationRunner(
                    DaoProvider.mixDao(a),
                    a.sharedPreferencesManager.get() as SharedPreferencesManager
                )
            }
            38 -> {
                val context = a.host.context
                val dbName = "mix_database"
                val builder = MixDecisionEngine.databaseBuilder(
                    AppUtils.requireNonNullResult(context), MixDatabase::class.java, dbName
                )
                builder.addMigrations(MixMigrations.mix1, MixMigrations.mix2, MixMigrations.mix3)
                builder.build()
            }
            39 -> {
                RemoteMixRekeyService(
                    a.mixRepository.get() as MixRepository,
                    a.recentActivityRepository.get() as RecentActivityRepository
                )
            }
            40 -> {
                val database = a.recentActivityDatabase.get() as RecentActivitySimpleDatabase
                val dao = database.recentActivityDao()
                // Only the check matters here. Its return value is dropped, and dao itself is what
                // gets passed below.
                AppUtils.requireNonNullResult(dao)
                RecentActivityRepository(
                    dao,
                    a.recentActivityDatabase.get() as RecentActivitySimpleDatabase
                )
            }
            41 -> {
                MixDecisionEngine.databaseBuilder(
                    AppUtils.requireNonNullResult(a.host.context),
                    RecentActivitySimpleDatabase::class.java,
                    "recent_activity_simple_database"
                ).build()
            }
            42 -> {
                PlaybackCoordinator()
            }
            43 -> {
                SessionStateHolder()
            }
            44 -> {
                PayerAtRiskTelemetry(
                    a.analyticsTracker.get() as AnalyticsTracker,
                    a.subscriptionRepository2.get() as SubscriptionRepository2
                )
            }
            45 -> {
                BelreniaMixSelector(
                    a.mixRepository.get() as MixRepository,
                    a.recommendationRepository.get() as RecommendationRepository,
                    a.subscriptionRepository2.get() as SubscriptionRepository2,
                    a.soundLibrary.get() as SoundLibrary,
                    a.sharedPreferencesManager.get() as SharedPreferencesManager,
                    a.networkMonitor.get() as NetworkMonitor,
                    a.lazyServices.get() as LazyServices
                )
            }
            46 -> {
                LazyServices()
            }
            47 -> {
                MixSnapshotSender(
                    AppUtils.requireNonNullResult(a.host.context),
                    DaoProvider.mixDao(a),
                    DaoProvider.beatCustomDao(a),
                    DaoProvider.sessionCustomDao(a),
                    a.sharedPreferencesManager.get() as SharedPreferencesManager,
                    a.analyticsTracker.get() as AnalyticsTracker
                )
            }
            48 -> {
                NordezaCardBinder(
                    a.soundLibrary.get() as SoundLibrary,
                    a.subscriptionRepository2.get() as SubscriptionRepository2,
                    a.mixCardBinderRegistry.get() as MixCardBinderRegistry
                )
            }
            49 -> {
                MixCardBinderRegistry(
                    a.soundLibrary.get() as SoundLibrary,
                    a.soundQueue.get() as SoundQueue
                )
            }
            50 -> {
                BelreniaCatalog()
            }
            51 -> {
                MixesRepository(
                    DaoProvider.mixDao(a),
                    a.sharedPreferencesManager.get() as SharedPreferencesManager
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
                    a.sharedPreferencesManager.get() as SharedPreferencesManager,
                    a.belreniaCatalog.get() as BelreniaCatalog
                )
            }
            55 -> {
                // All five dependencies are obtained before AmbientSoundsManager is constructed,
                // so a failed cast on any of them means no instance is built.
                val context = AppUtils.requireNonNullResult(a.host.context)
                val firestoreAmbientRepo = a.firestoreAmbientRepo.get() as FirestoreAmbientRepo
                val trackVolumes = a.trackVolumes.get() as TrackVolumes
                val analyticsTracker = a.analyticsTracker.get() as AnalyticsTracker
                val ambientStartTelemetry = a.ambientStartTelemetry.get() as AmbientStartTelemetry

                // PlaybackErrorReporter is built inline from the tracker instead of being taken
                // from the container, so each AmbientSoundsManager gets its own reporter.
                AmbientSoundsManager(
                    context,
                    firestoreAmbientRepo,
                    trackVolumes,
                    PlaybackErrorReporter(analyticsTracker),
                    ambientStartTelemetry
                )
            }
            56 -> {
                AmbientStartTelemetry(a.analyticsTracker.get() as AnalyticsTracker)
            }
            57 -> {
                val context = AppUtils.requireNonNullResult(a.host.context)
                // Casting to the non-null AudioManager type throws if getSystemService returns
                // null. A missing audio service therefore fails here rather than at first use.
                val audioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Returns the platform service itself, with no wrapper around it.
                audioManager
            }
            58 -> {
                val context = a.host.context
                MediaVolumeReader(AppUtils.requireNonNullResult(context))
            }
            else -> throw AssertionError(factoryId)
        }
    }
}
