/*
 * Fetches ambient sounds for key via the Firestore repository, throwing on failure.
 */
package app.premium

import com.project.rbxproject.premium.MyApplication

class AmbientSoundLoader(private val application: MyApplication) {

    suspend fun load(key: String) {
        application.firestoreAmbientSoundRepository.fetchSoundsFor(key).getOrThrow()
    }
}
