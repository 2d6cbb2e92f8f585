/*
 * Implements three one-argument callbacks selected by kind, and each one casts target and value to
 * the types it expects. Kind 0, which the secondary constructor uses, sets the items container's
 * bottom padding to amount when the value is true and lifts the undo snackbar by the same amount.
 * Kinds 1 and 2 take a Firestore QuerySnapshot and launch a refresh on the repository's coroutine
 * scope, passing it the snapshot and amount. Kind 2 first records the current time as the last
 * full sync.
 */
package app.ui.callbacks

import android.content.Context
import app.repository.RecommendationRepository
import app.repository.BeatsRefreshTask
import app.repository.MixRepository
import app.repository.MixBackgroundRefresher
import com.google.firebase.firestore.QuerySnapshot
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import kotlinx.coroutines.launch

class SessionCreationHandler(
    private val target: Any,
    private val amount: Int,
    private val kind: Int
) : (Any?) -> Unit {

    /**
     * Fixes kind to 0, so this form always runs the padding callback on the fragment.
     */
    constructor(amount: Int, fragment: SessionCreationV2Fragment) : this(fragment, amount, 0)

    // kind selects which of the three callbacks sharing this class runs
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A null Boolean counts as false, so the padding resets to 0.
                val visible = value as Boolean? == true
                val fragment = target as SessionCreationV2Fragment
                val paddingBottom = if (visible) amount else 0
                fragment.binding!!.itemsStateContainer.setPadding(
                    fragment.binding!!.itemsStateContainer.paddingLeft,
                    fragment.binding!!.itemsStateContainer.paddingTop,
                    fragment.binding!!.itemsStateContainer.paddingRight,
                    paddingBottom
                )
                // A negative translation moves the snackbar up by the padding, so an amount of 48
                // gives -48; if the snackbar or its view is null, the ?. chain skips the
                // assignment.
                fragment.undoSnackbar?.toastView?.translationY = -paddingBottom.toFloat()
            }
            1 -> {
                val snapshot = value as QuerySnapshot
                val repository = target as RecommendationRepository
                snapshot.documents.size
                repository.coroutineScope.launch {
                    BeatsRefreshTask(repository, snapshot, amount).run()
                }
            }
            else -> {
                val snapshot = value as QuerySnapshot
                val repository = target as MixRepository
                repository.lastFullSyncTime.set(System.currentTimeMillis())
                // The sync time is also written to the content_server_sync_clock preferences,
                // keyed by collection name; apply saves it asynchronously.
                repository.context.getSharedPreferences("content_server_sync_clock", Context.MODE_PRIVATE).edit()
                    .putLong(repository.collectionName, System.currentTimeMillis())
                    .apply()
                snapshot.documents.size
                repository.scope.launch {
                    MixBackgroundRefresher(snapshot, repository, amount).refresh()
                }
            }
        }
    }
}
