/*
 * Backs the Home screen by turning repository, preference and subscription data into StateFlows
 * for recommended beats, new beats, the quote card, today's breathing item and a discount
 * marketing card. Construction seeds several flows from stored preferences and the
 * SavedStateHandle. Init then launches separate coroutines in viewModelScope that load each
 * section and keep collecting network status, store prices and refresh bumps. Every recommendation
 * load goes through refreshWithLock, whose mutex runs them one at a time, and each load waits
 * until a HomeRecAssignment exists. Mix rail picks rerun whenever bumpRefreshAttempt advances the
 * counter, and a changed pick is written back to preferences.
 */
package app.viewmodel

import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.recentactivity.RecentActivityEntry
import app.analytics.AppCacheManager
import app.belrenia.BelreniaDependencies
import app.copy.LazyServices
import app.core.NetworkMonitor
import app.home.model.HomeRecAssignment
import app.home.model.HomeRecEnrollment
import app.home.model.HomeRecSource
import app.home.model.MixGoal
import app.home.model.MixSelector
import app.home.model.RecentActivityMixMatcher
import app.home.model.SavedPick
import app.home.model.OnboardingPrefs
import app.mix.RemoteMixRekeyService
import app.mixes.MixRepository
import app.popularity.SoundLibrary
import recentactivity.RecentActivityRepository
import app.repository.FirestoreAmbientRepo
import app.repository.FirestoreInsightsRepository
import app.repository.MixRepository as FirestoreMixRepository
import app.repository.PriceSnapshot
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository
import app.sectionlist.SavedStateStore
import app.sound.model.Beat
import app.sound.model.BelreniaDataItem
import app.sound.model.GreetingData
import app.sound.model.MarketingCardItem
import app.sound.model.Mix
import app.sound.model.MixWithComponents
import app.home.model.CountryCandidates
import app.repository.loadRecommendations as buildRecommendations
import app.util.MixIds
import com.project.rbxproject.Data.NordezaDataObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.min
import app.sound.model.Quote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * dailyBelreniaUseCase is read only by the _dailyBelrenia initializer during construction, so it
 * is not kept as a field.
 */
class HomeViewModel internal constructor(
    mixRepository: MixRepository,
    val firestoreMixRepository: FirestoreMixRepository,
    val nordezaRepository: RecommendationRepository,
    ambientSoundRepository: FirestoreAmbientRepo,
    private val recentActivityRepository: RecentActivityRepository,
    val quoteRepository: FirestoreInsightsRepository,
    private val resourceManager: SoundLibrary,
    private val appLanguageChanges: AppCacheManager,
    dailyBelreniaUseCase: BelreniaDependencies,
    internal val subscriptionRepositoryInterface: SubscriptionRepository,
    internal val sharedPreferencesManager: OnboardingPrefs,
    private val networkMonitor: NetworkMonitor,
    private val remoteMixRekeyService: RemoteMixRekeyService,
    private val experimentKillSwitches: LazyServices,
    savedStateHandle: SavedStateHandle,
) : ViewModel(), SavedStateStore {

    private var coroutineJob: Job? = null

    /**
     * Exposed as the monitor provides it; init also collects it to retry recommendations whenever
     * the device is connected.
     */
    val networkStatus = networkMonitor.isConnectedState

    /**
     * Insertion-ordered and held in memory only, so entries last as long as this ViewModel and are
     * never written to the SavedStateHandle; saving again under a key replaces the earlier state.
     */
    private val _savedStates = LinkedHashMap<String, Parcelable>()

    override fun getSavedState(key: String): Parcelable? = _savedStates[key]
    override fun saveState(key: String, state: Parcelable) { _savedStates[key] = state }

    /**
     * Both flags start true, so their sections count as loading before the first load runs; each
     * load's finally block resets its flag even when the load fails.
     */
    private val _isLoadingRecommendations = MutableStateFlow(true)
    private val _isLoadingNewBeats = MutableStateFlow(true)
    /**
     * Seeded from the SavedStateHandle under home_quote_ui_state, so a restored screen can show
     * the last quote at once; the collector started in init then overwrites it on every _uiState
     * change.
     */
    private val _quoteUiStateSource = MutableStateFlow<QuoteUiState?>(
        savedStateHandle["home_quote_ui_state"]
    )
    val quoteUiState: StateFlow<QuoteUiState?> = _quoteUiStateSource.asStateFlow()
    /** The quote of the day that loadQuoteOfDayInternal builds; the quote card shows it through [quoteUiState]. */
    internal val _uiState = MutableStateFlow(HomeUiState())

    /** The loaded quote of the day (the one the repository marks), liked when it is among the favourites. */
    internal fun createQuoteOfTheDay(quotes: List<Quote>, favoriteIds: Set<String>): Quote? =
        quotes.firstOrNull { it.isQuoteOfDay }?.let { it.copy(isLikedByUser = it.quoteId in favoriteIds) }
    /**
     * The hour is read once at construction, so the greeting stays the same for the life of this
     * ViewModel even as the time of day changes.
     */
    val greetingState: StateFlow<GreetingData> =
        MutableStateFlow(GreetingData(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))).asStateFlow()
    private val _selectedMixSource = MutableStateFlow<Mix?>(null)
    /**
     * Stays null until store prices arrive for a listener without Pro access; updateMarketingCard
     * replaces it, and a parse failure leaves the last value in place.
     */
    private val _marketingCardSource = MutableStateFlow<MarketingCardItem?>(null)
    val marketingCard: StateFlow<MarketingCardItem?> = _marketingCardSource.asStateFlow()
    private val _ltoPriceSource = MutableStateFlow<PriceSnapshot?>(null)
    val ltoPrices: StateFlow<PriceSnapshot?> = _ltoPriceSource.asStateFlow()

    companion object {
        private const val LTO_PRICE_SNAPSHOT_MONTHLY_KEY = "lto_price_snapshot_monthly"
        private const val LTO_PRICE_SNAPSHOT_YEARLY_KEY = "lto_price_snapshot_yearly"
        private const val LTO_PRICE_SNAPSHOT_SPECIAL_OFFER_KEY =
            "lto_price_snapshot_special_offer"
        private const val LTO_PRICE_SNAPSHOT_HAS_TRIAL_KEY = "lto_price_snapshot_has_trial"
        private const val LTO_PRICE_SNAPSHOT_CURRENCY_KEY = "lto_price_snapshot_currency"

        // Strips currency symbols and treats the last separator as the decimal point.
        private fun parsePrice(price: String): BigDecimal {
            // Keeps only digits, dots and commas and then turns each comma into a dot, so
            // "$1,234.56" becomes "1.234.56" and "9,99 €" becomes "9.99".
            val normalized = Regex("[^\\d.,]").replace(price, "").replace(",", ".")
            val decimalIndex = normalized.lastIndexOf('.')
            if (decimalIndex != -1) {
                // Only the last dot is the decimal point and earlier dots are dropped as grouping
                // marks, so "1.234.56" gives the whole part "1234" and the value 1234.56.
                val wholePart = normalized.substring(0, decimalIndex).replace(".", "")
                return BigDecimal(wholePart + normalized.substring(decimalIndex))
            }
            // With no separator the digits parse as a whole number; input with no digits makes
            // BigDecimal throw NumberFormatException, which updateMarketingCard catches.
            return BigDecimal(normalized)
        }
    }

    /**
     * The mixes value is discarded, so this re-emits the current offering whenever the mixes list
     * changes; it holds null until both sources have emitted at least once.
     */
    val ltoPricingFlow = combine(
        firestoreMixRepository.mixesFlow,
        subscriptionRepositoryInterface.offering
    ) { _, offers -> offers }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    /**
     * Null means the recent-activity store has not emitted yet; loadRecommendations waits for the
     * first non-null list instead of treating that as empty history.
     */
    val recentActivityState = recentActivityRepository.observeAll()
        .map { it.toList() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    /**
     * Turns the list into a set, so duplicate entries appear once; the set stays empty until the
     * repository emits.
     */
    val liveMixes = firestoreMixRepository.mixesFlow
        .map { it.toSet() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptySet()
        )

    /**
     * Null until loadRecommendations accepts a non-empty beats list; refreshWithLock(true) treats
     * null as a load that is still needed.
     */
    private val _recommendedItemsSource = MutableStateFlow<List<Beat>?>(null)
    val recommendedItems: StateFlow<List<Beat>?> = _recommendedItemsSource.asStateFlow()
    /**
     * Null until init reads a stored or Pro-pinned assignment, or until resolveHomeRecAssignment
     * fills it; resolveHomeRecSource suspends while it is null.
     */
    private val _homeRecAssignmentSource = MutableStateFlow<HomeRecAssignment?>(null)
    val homeRecAssignment: StateFlow<HomeRecAssignment?> = _homeRecAssignmentSource.asStateFlow()
    /**
     * Read by resolveHomeRecSource: while null or false the assignment's own source is used, and
     * while true beats are shown.
     */
    private val _pickFilledSource = MutableStateFlow<Boolean?>(null)
    val pickFilled: StateFlow<Boolean?> = _pickFilledSource.asStateFlow()
    /**
     * Starts at count 0 with the construction time; each value's timestamp becomes the pick time
     * in buildMixRail.
     */
    private val _refreshAttempt = MutableStateFlow(MixOrPickCounter(0, System.currentTimeMillis()))
    /**
     * While true, pickFromRecentActivity skips matching recent entries; buildMixRail clears it
     * whenever a pick is produced.
     */
    private val suppressRecentActivityPick = AtomicBoolean(false)
    /**
     * Makes refreshWithLock callers take turns, so init, reconnection and reloadMixes never run
     * loadRecommendations at the same time.
     */
    private val refreshMutex = Mutex()
    /**
     * Null until getAllBeatsFlow yields a non-empty list; after that it holds only the beats
     * flagged isNew, and that list can be empty.
     */
    private val _newBeatsSource = MutableStateFlow<List<NordezaDataObject>?>(null)
    val newBeats: StateFlow<List<NordezaDataObject>?> = _newBeatsSource.asStateFlow()
    /**
     * Evaluated during construction, so today's item is chosen and persisted before init runs.
     */
    private val _dailyBelrenia = MutableStateFlow(loadDailyBelrenia(dailyBelreniaUseCase))
    /** Today's breathing exercise, shown on Home's daily card (HomeFragmentUpdater kind 0). */
    val dailyBelrenia: StateFlow<BelreniaDataItem> = _dailyBelrenia.asStateFlow()

    /**
     * Runs after every property initializer above, so the stateIn flows are already collecting.
     * Each launch below is its own coroutine, so a suspension in one does not hold up the others.
     */
    init {
        // A stored assignment wins; without one, isUserPro() users are pinned to beats.
        _homeRecAssignmentSource.value = runCatching {
            val storedAssignment = sharedPreferencesManager.getHomeRecAssignment()
            val isPro = sharedPreferencesManager.isUserPro()
            storedAssignment
                ?: if (isPro) {
                    HomeRecAssignment(HomeRecSource.BEATS, "ineligible", HomeRecEnrollment.INELIGIBLE)
                } else {
                    null
                }
        }.getOrNull()
        // Without one, the pin resolves it (the recommended beats wait on it).
        if (_homeRecAssignmentSource.value == null) viewModelScope.launch(Dispatchers.IO) { _homeRecAssignmentSource.value = resolveHomeRecAssignment() }
        viewModelScope.launch { loadNewBeats() }
        viewModelScope.launch { RefreshMixesTask(this@HomeViewModel)() }
        viewModelScope.launch { forceQuoteRefresh() }
        viewModelScope.launch { loadQuoteOfDayInternal() }
        // Mirrors every _uiState change into quoteUiState by wrapping its quoteOfTheDay.
        viewModelScope.launch { _uiState.collect { _quoteUiStateSource.value = QuoteUiState(it.quoteOfTheDay) } }
        viewModelScope.launch { refreshSoundsNeedingDownload() }
        // The first recommendation load; it holds the mutex while it waits for an assignment to
        // exist.
        viewModelScope.launch { refreshWithLock(false) }
        // The marketing card is for a listener without Pro access, from the store's prices once loaded.
        viewModelScope.launch {
            val repo = subscriptionRepositoryInterface
            // As retryOfferings does, the card asks the store for its offerings.
            repo.refreshOfferings()
            // combine waits until all four price flows have emitted and then rebuilds on each
            // change. An empty yearly price counts as not yet loaded, and while hasProAccess() is
            // true the card is not updated.
            combine(repo.monthlyPrice, repo.yearlyPrice, repo.specialOfferPrice, repo.hasTrial) { m, y, s, t -> listOf(m, y, s, t) }.collect { (m, y, s, t) ->
                if ((y as String).isNotEmpty() && !repo.hasProAccess()) updateMarketingCard(m as String, y, s as String, t as Boolean)
            }
        }
        viewModelScope.launch {
            // Each connected emission queues refreshWithLock(true) behind the mutex; that call
            // returns without loading when recommended items already exist, so reconnecting only
            // fills a list that is still missing.
            networkStatus.collect { isConnected ->
                if (isConnected) refreshWithLock(true)
            }
        }
        viewModelScope.launch {
            // Each counter value, including the initial one, triggers a rail pick from the
            // repository's current mixes snapshot; an empty snapshot makes pickMixesForRail return
            // null at once.
            _refreshAttempt.collect { counter ->
                pickMixesForRail(firestoreMixRepository.mixesFlow.value, true, true, counter)
            }
        }
    }

    /**
     * Compare-and-set loop: if another thread changes the counter between the read and the set,
     * the set fails and the loop retries with the fresh value, so concurrent bumps are not lost.
     * The count only grows, so each bump sends a new value (count 3 becomes 4, stamped now) to the
     * collector in init.
     */
    fun bumpRefreshAttempt() {
        while (true) {
            val value = _refreshAttempt.value
            if (_refreshAttempt.compareAndSet(
                    value,
                    MixOrPickCounter(value.count + 1, System.currentTimeMillis())
                )
            ) {
                break
            }
        }
    }

    /**
     * The mutex stays held while loadRecommendations suspends waiting for an assignment, so
     * later refreshes queue behind it.
     */
    suspend fun refreshWithLock(onlyIfMissing: Boolean) {
        refreshMutex.withLock {
            // The check runs while the lock is held, so a load that has just finished under the
            // lock is seen and not repeated.
            if (onlyIfMissing && _recommendedItemsSource.value != null) {
                return
            }
            loadRecommendations()
        }
    }

    // Keeps the same belrenia item for the whole day; a new one is drawn on a new date.
    private fun loadDailyBelrenia(dailyBelreniaUseCase: BelreniaDependencies): BelreniaDataItem {
        val todayDate =
            LocalDate.now()
                .format(dailyBelreniaUseCase.isoDateFormatter)
        val lastSelectedDate =
            dailyBelreniaUseCase.sharedPreferencesManager.getString(
                "HOME_BELRENIA_LAST_SELECTED_DATE",
                null
            )
        val belreniaItems = dailyBelreniaUseCase.getBelreniaUseCase.items

        // Example: if the stored date is yesterday, a new random index is drawn and both today's
        // date and that index are stored.
        return if (lastSelectedDate != todayDate) {
            val randomIndex = belreniaItems.indices.random()
            val selectedItem = belreniaItems[randomIndex]
            dailyBelreniaUseCase.sharedPreferencesManager.putString(
                "HOME_BELRENIA_LAST_SELECTED_DATE",
                todayDate
            )
            dailyBelreniaUseCase.sharedPreferencesManager.putInt2(
                randomIndex,
                "HOME_BELRENIA_SELECTED_ITEM_INDEX"
            )
            selectedItem
        } else {
            val selectedIndex = dailyBelreniaUseCase.sharedPreferencesManager.getInt(
                "HOME_BELRENIA_SELECTED_ITEM_INDEX",
                -1
            )
            // The stored index can be missing (-1) or past the end if the item list has shrunk; a
            // fresh index is then drawn and stored, while the saved date stays today.
            if (selectedIndex >= 0 && selectedIndex < belreniaItems.size) {
                belreniaItems[selectedIndex]
            } else {
                val randomIndex = belreniaItems.indices.random()
                val selectedItem = belreniaItems[randomIndex]
                dailyBelreniaUseCase.sharedPreferencesManager.putInt2(
                    randomIndex,
                    "HOME_BELRENIA_SELECTED_ITEM_INDEX"
                )
                selectedItem
            }
        }
    }

    private suspend fun resolveHomeRecSource(): HomeRecSource {
        // Uses the current assignment if one is set; otherwise it suspends until one is published,
        // so loadRecommendations waits for resolveHomeRecAssignment.
        val assignment = _homeRecAssignmentSource.value
            ?: _homeRecAssignmentSource.filterNotNull().first()
        if (assignment.source == HomeRecSource.BEATS) {
            return HomeRecSource.BEATS
        }
        // Reads pickFilled without waiting (unset counts as false); true forces beats even for a MIXES assignment.
        val showBeatsOverride = _pickFilledSource.value ?: false
        return if (showBeatsOverride) HomeRecSource.BEATS else assignment.source
    }

    /** Likes or unlikes the quote of the day; [wasLiked] is the state the card showed before the tap. */
    suspend fun toggleQuoteLike(quoteId: String, wasLiked: Boolean) {
        // Looks up the quote's current liked state in the repository and falls back to wasLiked
        // when the quote is not loaded. fetchQuoteBody is called only when that state still
        // matches what the card showed; if the repository already shows the other state, nothing
        // is called.
        val current = quoteRepository.quotesFlow.value.firstOrNull { it.quoteId == quoteId }?.isLikedByUser ?: wasLiked
        if (current == wasLiked) quoteRepository.fetchQuoteBody(quoteId)
    }

    suspend fun loadRecommendations() {
        // A MIXES assignment leaves recommendations to the mix rail; returning here leaves the
        // loading flag and the current list untouched.
        if (resolveHomeRecSource() == HomeRecSource.MIXES) {
            return
        }
        _isLoadingRecommendations.value = true
        try {
            val isPro = subscriptionRepositoryInterface.isPro()
            val recentActivity = recentActivityState.filterNotNull().first()
            val beats = if (recentActivity.isEmpty()) {
                buildRecommendations(nordezaRepository, emptyList(), isPro)
            } else {
                buildRecommendations(nordezaRepository, recentActivity, isPro)
            }

            // Non-Pro listeners with PENDING_POST_OB_RECS_SWAP set keep whatever list is shown,
            // and so does an empty result; in both cases the previous value, possibly null, stays.
            val holdForPostObRecsSwap = !sharedPreferencesManager.isUserPro() &&
                sharedPreferencesManager.getBoolean("PENDING_POST_OB_RECS_SWAP", false)
            if (beats.isNotEmpty() && !holdForPostObRecsSwap) {
                _recommendedItemsSource.value = beats.map { Beat(it) }
            }
        } catch (e: Exception) {
            // Failures are logged and the previous list stays; finally still clears the loading
            // flag.
            Log.e("HomeViewModel", "Error loading recommended items", e)
        } finally {
            _isLoadingRecommendations.value = false
        }
    }

    /**
     * Launches a reload with onlyIfMissing false, so it runs even when a list exists; it queues
     * behind any load that holds the mutex.
     */
    fun reloadMixes() {
        viewModelScope.launch {
            refreshWithLock(false)
        }
    }

    suspend fun refreshSoundsNeedingDownload() {
        try {
            // Download status is refreshed before asking which sounds need downloading; any
            // failure is logged and ignored.
            resourceManager.refreshDownloadStatus()
            resourceManager.soundsNeedingDownload()
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Error refreshing sounds needing download", e)
        }
    }

    suspend fun loadNewBeats() {
        _isLoadingNewBeats.value = true
        try {
            // Only the first emission is taken, so later catalogue changes do not reach newBeats
            // until loadNewBeats runs again.
            val beats = nordezaRepository.getAllBeatsFlow().first()
            if (beats.isNotEmpty()) {
                _newBeatsSource.value = beats.filter { it.isNew }
            }
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Error loading newly created beats", e)
        } finally {
            _isLoadingNewBeats.value = false
        }
    }

    private suspend fun pickMixesForRail(
        mixes: List<MixWithComponents>,
        enabled: Boolean,
        includeRecentActivity: Boolean,
        counter: MixOrPickCounter,
    ): List<Mix>? {
        // A disabled pick or an empty mixes list returns null without touching saved preferences.
        if (!enabled || mixes.isEmpty()) {
            return null
        }
        return try {
            buildMixRail(mixes, includeRecentActivity, counter)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "[HomeRec] mixes pick failed; the rail keeps its current state")
            null
        }
    }

    private suspend fun buildMixRail(
        mixes: List<MixWithComponents>,
        includeRecentActivity: Boolean,
        counter: MixOrPickCounter,
    ): List<Mix> {
        val goal = MixGoal.fromKey(sharedPreferencesManager.getHomeGoalKey())
        val savedPick = sharedPreferencesManager.getHomeRecPick()
        val lastPlayedMixId = sharedPreferencesManager.getLastPlayedMixId() ?: ""
        // The counter's timestamp is the pick time, so a pick made for one bump carries the time
        // of that bump.
        val pickTimeMs = counter.timestampMillis
        val mixIds = MixIds.of(mixes)
        val recentActivityMixes = pickFromRecentActivity(
            goal,
            savedPick,
            mixes,
            includeRecentActivity,
            counter.timestampMillis
        )
        val result = MixSelector.buildSelection(
            goal,
            mixes,
            includeRecentActivity,
            lastPlayedMixId,
            pickTimeMs,
            savedPick,
            mixIds,
            recentActivityMixes
        )
        val newPick = result.pickToSave
        // The pick is written only when it differs from the saved one. All five fields go through
        // one editor, and apply() saves them asynchronously.
        if (newPick != null) {
            if (newPick != savedPick) {
                val editor = sharedPreferencesManager.preferences.edit()
                editor.putLong("HOME_REC_PICK_TIME_MS", newPick.pickedAtMs)
                editor.putString("HOME_REC_PICK_GOAL", newPick.goal.key)
                editor.putString("HOME_REC_PICK_IDS", newPick.mixIds.joinToString("\u001f"))
                editor.putBoolean("HOME_REC_PICK_FILLED_FOR_PRO", newPick.filledForPro)
                editor.putBoolean("HOME_REC_PICK_FROM_RECENT_ACTIVITY", newPick.fromRecentActivity)
                editor.apply()
            }
            // Any produced pick, new or unchanged, re-enables recent-activity picks.
            suppressRecentActivityPick.set(false)
        }
        return result.mixes.map { Mix(it) }
    }

    private suspend fun pickFromRecentActivity(
        goal: MixGoal,
        savedPick: SavedPick?,
        mixes: List<MixWithComponents>,
        includeRecentActivity: Boolean,
        nowMs: Long,
    ): List<CountryCandidates> {
        // Recent-activity picks are made only for isUserPro() listeners without
        // PENDING_POST_OB_RECS_SWAP set and while not suppressed; otherwise the selector gets no
        // recent-activity candidates.
        if (!sharedPreferencesManager.isUserPro() ||
            sharedPreferencesManager.getBoolean("PENDING_POST_OB_RECS_SWAP", false) ||
            suppressRecentActivityPick.get()
        ) {
            return emptyList()
        }
        // The saved-pick check below passes the candidate count capped at 4, so 2 candidates give
        // a limit of 2 and 9 give a limit of 4.
        val candidates = MixSelector.candidates(mixes)
        // A still-valid saved pick means no new recent-activity pick is needed.
        if (MixSelector.restoreSavedPick(
                savedPick,
                goal,
                candidates,
                includeRecentActivity,
                nowMs,
                min(4, candidates.size)
            ) != null
        ) {
            return emptyList()
        }
        // Only the first five entries of the store's first emission are matched.
        val recentEntries = recentActivityRepository.observeAll().first().take(5)
        if (recentEntries.isEmpty()) {
            return emptyList()
        }
        // Beats are fetched from the server only after the checks above have passed; the matcher
        // resolves each entry's mix through resolveMix.
        val allBeats = nordezaRepository.refreshFromServer()
        return RecentActivityMixMatcher.match(recentEntries, mixes, allBeats) { entry ->
            resolveMix(entry)
        }
    }

    // Falls back to the rekeyed id when a numeric content id no longer resolves.
    private suspend fun resolveMix(entry: RecentActivityEntry): MixWithComponents? {
        val mix = firestoreMixRepository.getMixById(entry.contentId)
        if (mix != null) {
            return mix
        }
        val contentId = entry.contentId
        // Example: a contentId of "123" that is not found is rekeyed and looked up again, while
        // "abc" that is not found returns null with no rekey call.
        if (contentId.toIntOrNull() == null) {
            return null
        }
        val rekeyedId = remoteMixRekeyService.rekeyCardTap(entry) ?: return null
        return firestoreMixRepository.getMixById(rekeyedId)
    }

    private fun updateMarketingCard(
        monthlyPrice: String,
        yearlyPrice: String,
        specialOfferPrice: String,
        hasTrial: Boolean,
    ) {
        try {
            val monthly = parsePrice(monthlyPrice)
            val yearly = parsePrice(yearlyPrice)
            // Without a special offer price, the yearly price stands in for it.
            val specialOffer = if (specialOfferPrice.isNotEmpty()) parsePrice(specialOfferPrice) else yearly
            // Example: monthly 9.99 and yearly 59.99 give 119.88 at the monthly rate and savings
            // of 59.89. Dividing gives 0.4996 at scale 4, times 100 is 49.96, which rounds to a 50
            // percent discount.
            val yearlyAtMonthlyRate = monthly.multiply(BigDecimal(12))
            val hasOffer = sharedPreferencesManager.getSpecialOfferProductId() != null
            // Savings are measured against the special offer only when a special offer product id
            // is stored.
            val savings = yearlyAtMonthlyRate.subtract(if (hasOffer) specialOffer else yearly)
            // A zero monthly price makes divide throw ArithmeticException; it is caught below and
            // the previous card stays.
            val discountPercent = savings
                .divide(yearlyAtMonthlyRate, 4, RoundingMode.HALF_UP)
                .multiply(BigDecimal(100))
                .setScale(0, RoundingMode.HALF_UP)
            val offerCurrency = sharedPreferencesManager.getSpecialOfferCurrency()
            // With an offer, the card shows the special offer price string as received (or the
            // yearly one when it is empty) and the stored offer currency; without an offer, it
            // shows the yearly price and no currency.
            _marketingCardSource.value = if (hasOffer) {
                MarketingCardItem(
                    hasTrial,
                    discountPercent.toInt(),
                    true,
                    offerCurrency,
                    if (specialOfferPrice.isEmpty()) yearlyPrice else specialOfferPrice
                )
            } else {
                MarketingCardItem(hasTrial, discountPercent.toInt(), false, null, yearlyPrice)
            }
        } catch (e: Exception) {
            Log.e(
                "HomeViewModel",
                "Error updating marketing card -- keeping previous card state instead of fabricating a discount",
                e
            )
        }
    }
}
