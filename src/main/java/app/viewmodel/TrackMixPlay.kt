/*
 * Loads a saved mix by id and starts it through startCustomMix with the mix's stored nordeza
 * object, ambient items and binaural flag. If the mix is absent, or the query throws anything
 * other than cancellation, playback still starts with the view model's current play-page object
 * and no ambient items or saved flag. The error path also reports to ErrorHandler.
 * forceBinauralOverride is passed on only when the mix was found.
 */
package app.viewmodel

import android.util.Log
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first

suspend fun PlayPageViewModel.trackMixPlay(
        mixId: Int,
        mixName: String,
        isUserInitiated: Boolean,
        forceBinauralOverride: Boolean?
    ) {
        try {
            // Step 1 - Query mix from database
            val mixData = mixRepository.getMixById(mixId).first()

            // The first emission from getMixById can be null when no mix has this id, which leads
            // to the fallback branch.
            if (mixData != null) {
                // Step 2 - Read the mix's nordeza structure
                mixData.mixTitle

                // Step 3 - Read the mix's ambient sounds
                mixData.nordeZaObject?.type
                mixData.nordeZaObject?.title
                mixData.nordeZaObject?.contentId
                mixData.ambientItems.size
                // Null sound ids are dropped before joining, so ids 3, null and 7 give "3,7".
                val ambientSoundIds = mixData.ambientItems.mapNotNull { it.soundId }.joinToString(",")

                // The caller's mixName is used as the title rather than the stored mixTitle.
                startCustomMix(
                    contentId = mixId,
                    title = mixName,
                    isUserInitiated = isUserInitiated,
                    nordeZaObjectToPlay = mixData.nordeZaObject, // Step 2
                    ambientItems = mixData.ambientItems, // Step 3
                    savedIsBinauralBeatSelected = mixData.isBinauralBeatSelected,
                    forceBinauralOverride = forceBinauralOverride
                )

            } else {
                // Mix not found in database, just play with current config
                startCustomMix(
                    contentId = mixId,
                    title = mixName,
                    isUserInitiated = isUserInitiated,
                    nordeZaObjectToPlay = _currentPlayPageObject.value,
                    ambientItems = null,
                    savedIsBinauralBeatSelected = null,
                    forceBinauralOverride = null
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation does not fall into the fallback playback below.
            throw e  // Never catch CancellationException
        } catch (e: Exception) {
            Log.e("TRACK_DEBUG", "  ❌ Error querying mix from database: ${e.message}")
            // Report the failure to the error handler
            ErrorHandler.handle(
                error = AppError.DatabaseError(
                    cause = e,
                    operation = "trackMixPlay_query_mix_by_id"
                ),
                contextMessage = "mix_db_query_failed"
            )
            // Reporting happens first, and then the fallback below still starts playback, so a
            // failed query never leaves the user without sound.
            e.printStackTrace()

            // Fallback to playing with current configuration
            startCustomMix(
                contentId = mixId,
                title = mixName,
                isUserInitiated = isUserInitiated,
                nordeZaObjectToPlay = _currentPlayPageObject.value,
                ambientItems = null,
                savedIsBinauralBeatSelected = null,
                forceBinauralOverride = null
            )
        }
    }
