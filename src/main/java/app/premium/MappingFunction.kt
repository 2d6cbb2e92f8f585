/*
 * Implements one Function1 whose behaviour is fixed by the integer kind given at construction.
 * invoke casts its argument to the type that kind expects, then runs one small step: it extracts a
 * field, maps an exception to a label, or only logs. The result is then cast to R. Callers must
 * pair each kind with its matching input type, or the first cast throws ClassCastException.
 */
package app.premium

import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot
import com.project.rbxproject.network.models.ApiAmbientSound
import com.project.rbxproject.network.models.ApiBeat
import com.revenuecat.purchases.Package
import app.home.model.SessionEvent
import com.google.firebase.functions.FirebaseFunctionsException
import app.repository.FirebaseErrorLabels
import timber.log.Timber

/**
 * Several small mapping lambdas sharing one class; [kind] selects which one runs.
 */
class MappingFunction<T, R>(val kind: Int) : Function1<T, R> {

    /**
     * The final cast to R is unchecked because of type erasure, so a mismatched R only fails
     * later, where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: T): R {
        return when (kind) {
            0 -> {
                val it = o as Package
                it.packageType
            }
            1 -> {
                val it = o as Package
                it.packageType
            }
            2 -> {
                val exception = o as Exception
                // Any other exception type yields null, so callers of kind 2 must accept a null
                // result.
                if (exception is FirebaseFunctionsException) exception.code.name else null
            }
            3 -> {
                val exception = o as Exception
                // The exception is passed to Log.w so that its stack trace is kept alongside the
                // message.
                val label = FirebaseErrorLabels.labelFor(exception)
                Log.w(
                    "FirestoreAmbientRepo",
                    "Signed-URL mint call failed (a transient error is retried once per batch, then this chunk and any remaining fall back to direct Storage download)",
                    exception
                )
                label
            }
            4 -> {
                val document = o as DocumentSnapshot
                document.id
            }
            5 -> {
                val document = o as DocumentSnapshot
                // toObject returns null when the snapshot holds no document, so the result may be
                // null.
                document.toObject(ApiAmbientSound::class.java)
            }
            6 -> {
                val failure = o as SessionEvent
                Log.w("FirestoreAmbientRepo", "Signed-URL mint call failed ($failure); retrying once in 1000ms")
                // The logging-only kinds return Unit, which is then cast to R like every other
                // result.
                Unit
            }
            // A missing score becomes 0; for example, a beat whose popularityScore is null maps to
            // 0.
            7 -> (o as ApiBeat).popularityScore ?: 0
            8 -> (o as ApiBeat).isLocked
            else -> {
                // Every kind outside 0 to 8 lands here, negatives included, and expects an Int;
                // the 10000 ms in the message is a literal.
                val attempt = o as Int
                Timber.w("OfferingsFetch: attempt %d passed the %d ms deadline", attempt, 10000L)
                Unit
            }
        } as R
    }
}
