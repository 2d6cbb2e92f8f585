/*
 * Provides the preferences DataStore where CooldownManager keeps its cooldown timestamps.
 */
package app.popularity

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one shared instance per process, read and written under the cooldown_<id>
 * keys.
 */
internal val Context.cooldownDataStore by preferencesDataStore(name = "popularity_cooldowns")
