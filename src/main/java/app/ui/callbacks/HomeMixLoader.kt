/*
 * Checks that a saved mix exists by taking the first value of the activity-scoped MixViewModel's
 * repository flow for the id. It returns null on success, a missing-mix error, or a lookup-failed
 * error.
 */
package app.ui.callbacks

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.MixViewModel
import app.home.model.LookupError
import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

/** Loads home mix or returns error if missing. */
internal suspend fun loadHomeMix(fragment: HomeFragment, mixId: Int): LookupError? {
    return try {
        val loadedMix = ViewModelProvider(fragment.requireActivity())[MixViewModel::class.java].mixRepository.observeMix(mixId).first()

        if (loadedMix == null) {
            LookupError.SAVED_MIX_MISSING
        } else {
            null
        }
    } catch (exception: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as a failed lookup.
        throw exception
    } catch (exception: Exception) {
        Log.e("MIX_RETRIEVAL_DEBUG", "  \u274c Mix query failed: ${exception.message}")
        LookupError.SAVED_MIX_LOOKUP_FAILED
    }
}
