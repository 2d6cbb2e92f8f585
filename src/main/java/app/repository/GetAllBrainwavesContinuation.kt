/*
 * Reads the beats collection, ordered by its order field, from the local cache only, and maps each
 * document to a NordezaDataObject in the current language. Any failure other than cancellation is
 * logged and passed to ErrorHandler, then becomes an empty list, so callers can't tell a failure
 * from an empty cache.
 */
package app.repository

import android.util.Log
import com.google.android.gms.internal.measurement.f2_2
import app.pipeline.QuerySnapshot
import com.google.firebase.firestore.Source
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.network.models.ApiBeat
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import locale.LanguageProvider

suspend fun FirestoreNordezaRepository.getAllBrainwaves(): List<NordezaDataObject> {
    LanguageProvider.currentLanguage()
    return try {
        val snapshot = f2_2.b(
            firestore.collection(collectionName).orderBy("order").get(Source.CACHE)
        ) as QuerySnapshot
        cacheDebugInfo()
        // Unmappable documents are skipped, and a blank id falls back to the document id.
        snapshot.documents.mapNotNull { d ->
            d.toObject(ApiBeat::class.java)?.apply { if (id.isBlank()) id = d.id }
                ?.toNordezaObject(LanguageProvider.currentLanguage())
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("FirestoreNordezaRepo", "Error getting brainwaves from cache", e)
        Log.e("CloudFunctionDebug", "=== getAllBrainwaves() FAILED ===")
        Log.e("CloudFunctionDebug", "Exception: " + e.javaClass.simpleName + ": " + e.message)
        ErrorHandler.handle(
            AppError.FirebaseError(
                operationKey = "firestore_load_all_beats",
                cause = e,
            ),
            "firestore_load_beats_failed",
        )
        e.printStackTrace()
        emptyList()
    }
}
