package app.repository

import app.home.model.AppException
import app.home.model.FailureMarkers
import app.home.model.TypedLabel
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.storage.StorageException

/**
 * Rules that assign a fixed label to a Firebase-related exception class.
 */
object FirebaseErrorLabels {
    val rules: List<TypedLabel> = listOf(
        TypedLabel(StorageException::class.java, "StorageException"),
        TypedLabel(FirebaseFunctionsException::class.java, "FirebaseFunctionsException"),
        TypedLabel(FirebaseNetworkException::class.java, "FirebaseNetworkException"),
        TypedLabel(RuntimeExecutionException::class.java, "RuntimeExecutionException"),
        TypedLabel(AppException::class.java, "PremiumRefusedAfterPlayCheck"),
    )

    /** Labels the last throwable within the first 10 links of [throwable]'s cause chain. */
    fun labelFor(throwable: Throwable): String {
        // The seed is non-null, so the sequence is never empty. Example: A caused by B caused by C
        // labels C, and a throwable with no cause labels itself. take(10) ends the walk on a
        // cyclic or very long chain.
        val rootCause = generateSequence(throwable) { it.cause }.take(10).last()
        return FailureMarkers.describeThrowable(rootCause, rules)
    }
}
