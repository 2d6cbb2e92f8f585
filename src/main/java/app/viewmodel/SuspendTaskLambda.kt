/*
 * Runs one of five suspend tasks chosen by i and casts the two untyped arguments to the types that
 * task expects. The tasks are a play-page content id, a copy of shared preferences into DataStore
 * Preferences, an offer lookup, a top-quote list and a quote lookup. A wrong argument type fails
 * at the cast in run. The only state left behind is the quote ids that topQuotes writes into the
 * repository's cache.
 */
package app.viewmodel

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.home.model.PaywallDoor
import app.paywall.OfferResolver
import app.repository.FirestoreInsightsRepository
import app.repository.SortComparator
import app.sound.model.Quote
import com.project.rbxproject.Data.PlayPageNordeZaObject

/**
 * Groups five small suspend tasks; [i] selects the task, which runs on [obj] and [obj2].
 */
internal class SuspendTaskLambda(
    /** Selects the task to run (0..4). */
    private val i: Int,
    private val obj: Any?,
    private val obj2: Any?,
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? {
        // Any value other than 0 to 3, including negatives, runs selectQuote.
        return when (i) {
            0 -> contentIdForState(obj as Int?, obj2 as PlayPageNordeZaObject?)
            1 -> migrateSharedPreferences(obj as PreferencesInput, obj2 as Preferences)
            2 -> resolveOffer(obj as OfferResolver, obj2 as PaywallDoor)
            3 -> topQuotes(obj as List<Quote>, obj2 as FirestoreInsightsRepository)
            else -> selectQuote(obj as List<Quote>, obj2 as String?)
        }
    }

    /** Returns a selected copy of the quote with the given id, or null. */
    private fun selectQuote(list: List<Quote>, str: String?): Quote? {
        if (str == null) {
            return null
        }
        val found: Quote? = list.firstOrNull { it.quoteId == str }
        // Only the first quote with a matching id is used, and the result is a copy flagged as
        // selected.
        return found?.copy(isSelected = true)
    }

    /**
     * Returns the cached quote selection, or the first five quotes by the
     * repository's sort order, remembering their ids.
     */
    private fun topQuotes(
        list: List<Quote>,
        firestoreInsightsRepository: FirestoreInsightsRepository
    ): Iterable<Quote> {
        // An empty input returns an empty list and leaves the cache untouched, even when cached
        // ids exist.
        val list2: Iterable<Quote> = if (list.isEmpty()) {
            emptyList<Quote>()
        } else {
            val list3: List<String>? = firestoreInsightsRepository.cachedQuotes
            // With a cache, the result follows the cached id order and drops ids missing from the
            // list. For example, cached ids [b, x, a] over quotes a and b give [b, a].
            if (list3 != null) {
                val arrayList: MutableList<Quote> = ArrayList<Quote>()
                val it: Iterator<String> = list3.iterator()
                while (it.hasNext()) {
                    val quoteId = it.next()
                    val found: Quote? = list.firstOrNull { quote -> quote.quoteId == quoteId }
                    if (found != null) {
                        arrayList.add(found)
                    }
                }
                arrayList
            } else {
                val sortedWith: List<Quote> = list.sortedWith(SortComparator(1)).take(5)
                val arrayList2: ArrayList<String> = ArrayList<String>()
                val it2: Iterator<Quote> = sortedWith.iterator()
                while (it2.hasNext()) {
                    arrayList2.add(it2.next().quoteId)
                }
                // Only this path fills the cache, so later calls reuse this selection for as long
                // as cachedQuotes stays set.
                firestoreInsightsRepository.cachedQuotes = arrayList2
                sortedWith
            }
        }
        return list2
    }

    /**
     * Copies the shared preference entries (limited to the input's keys when set)
     * that the current data does not hold yet into new Preferences.
     */
    private fun migrateSharedPreferences(
        sharedPrefs: PreferencesInput,
        currentData: Preferences
    ): Preferences {
        // Keys are compared by name only, so an existing key of any type blocks migrating a shared
        // preference of the same name.
        val currentKeys: List<String> = currentData.asMap().keys.map { it.name }

        // A null keys set migrates every shared preference; otherwise only the listed keys are
        // migrated.
        val filtered: Map<String, Any?> = sharedPrefs.prefs.all.filter { (key, _) ->
            sharedPrefs.keys?.contains(key) ?: true
        }
        // Sets are copied with toSet, so the stored value is not the set object returned by
        // getAll.
        val copied: Map<String, Any?> = filtered.mapValues { (_, value) ->
            if (value is Set<*>) value.toSet() else value
        }
        val toMigrate: Map<String, Any?> = copied.filter { (key, _) -> !currentKeys.contains(key) }

        val mutablePreferences = currentData.toMutablePreferences()
        for ((key, value) in toMigrate) {
            // Null values and any other types fall through the when and are not migrated.
            when (value) {
                is Boolean -> mutablePreferences[booleanPreferencesKey(key)] = value
                is Float -> mutablePreferences[floatPreferencesKey(key)] = value
                is Int -> mutablePreferences[intPreferencesKey(key)] = value
                is Long -> mutablePreferences[longPreferencesKey(key)] = value
                is String -> mutablePreferences[stringPreferencesKey(key)] = value
                is Set<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    mutablePreferences[stringSetPreferencesKey(key)] = value as Set<String>
                }
            }
        }
        return mutablePreferences.toPreferences()
    }

    private fun resolveOffer(offerResolver: OfferResolver, paywallDoor: PaywallDoor): Any? {
        return offerResolver.resolveOffer(paywallDoor)
    }

    /** The beat's content id while the state is 1 or 2, else null. */
    private fun contentIdForState(num: Int?, playPageNordeZaObject: PlayPageNordeZaObject?): String? {
        // For example, state 1 with an object returns its contentId, while state 0, state 3 or
        // null returns null whatever the object.
        if ((num == null || (
                    num != 1 && num != 2))
        ) {
            return null
        }
        if (playPageNordeZaObject != null) {
            return playPageNordeZaObject.contentId
        } else {
            return null
        }
    }
}
