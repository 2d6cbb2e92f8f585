/*
 * Saves a created or edited session unless an existing mix is built on it. It waits for the first
 * list of mixes. If a mix of type 3 has a title matching the fragment's initial title, the
 * arguments are stored on the fragment and a warning sheet is shown with the fragment as its
 * callback. Otherwise the session is persisted and the items view model is cleared.
 */
package app.ui.callbacks

import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat

import android.os.Bundle
import com.project.rbxproject.BottomSheetDialogFragments.UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import kotlinx.coroutines.flow.first

suspend fun sessionCreationCoroutine(
    fragment: SessionCreationV2Fragment,
    sessionId: String,
    sessionList: ArrayList<SessionCustomBeat>,
    sessionTitle: String
) {
    // first() suspends until the flow emits one list and then stops collecting.
    val mixes = fragment.playViewModel.mixes.first()
    if (mixes.isNotEmpty()) {
        // A mix built on this session gets a warning sheet instead of saving right away.
        val linked = mixes.find {
            val wave = it.nordeZaObject
            wave != null && wave.type == 3 && wave.title == fragment.initialTitle
        }
        if (linked != null) {
            // The arguments are kept on the fragment, which is set as the sheet's callback below.
            fragment.pendingTitle = sessionId
            fragment.pendingItems = sessionList
            fragment.pendingDescription = sessionTitle
            val sheet = UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment()
            val bundle = Bundle()
            // These flags mark the sheet as warning about a session update, not a deletion.
            bundle.putBoolean("is_session", true)
            bundle.putBoolean("is_delete", false)
            sheet.arguments = bundle
            sheet.callback = fragment
            sheet.show(fragment.parentFragmentManager, "update_warning")
            return
        }
    }
    fragment.persistSession(sessionId, sessionList, sessionTitle, false)
    // Items are cleared only after persisting; this is not reached when the warning sheet is
    // shown.
    fragment.itemsViewModel.clear()
}
