/*
 * Loads a key's beat from the Nordeza repository cache, throwing on failure.
 */
package app.premium

import com.project.rbxproject.premium.MyApplication

class NordezaLoader(private val application: MyApplication) {

    suspend fun load(key: String) {
        application.firestoreNordezaRepository.getBeatFromCache(key).getOrThrow()
    }
}
