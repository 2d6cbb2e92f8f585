package app.ui.callbacks

import com.project.rbxproject.Data.SessionCustomItem
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import app.home.model.SessionStepSnapshot
import kotlinx.coroutines.flow.first

class SessionCreationCollector(private val fragment: SessionCreationV2Fragment) {

    suspend operator fun invoke() {
        // Get the sessions via Flow and take the first value
        val sessions = fragment.sessionEditViewModel.dataStore.first()

        // find the session with the fragment's sessionId; if missing return early
        val session: SessionCustom = sessions.firstOrNull { it.id == fragment.sessionId } ?: return

        // Build UI items from the session items
        val uiItems = mutableListOf<SessionCustomItem>()
        // A session with no items still clears the list below and leaves an empty snapshot.
        for (item in session.sessionItems) {
            val uiItem = SessionCustomItem(
                item.title,
                item.left,
                item.right,
                item.isCustom,
                false
            )
            // Fields outside the constructor are copied one by one; a new SessionCustomItem field
            // must be added here too.
            uiItem.contentId = item.contentId
            uiItem.randomUUID = item.randomUUID
            uiItem.fullTimeSeconds = item.fullTimeSeconds
            uiItem.totalMinutes = item.totalMinutes
            uiItem.totalHours = item.totalHours
            uiItem.totalSeconds = item.totalSeconds
            uiItem.position = item.position
            uiItems.add(uiItem)
        }

        // Replace existing items with the hydrated ones
        fragment.itemsViewModel.clear()
        for (uiItem in uiItems) {
            fragment.itemsViewModel.addItem(uiItem)
        }

        // Mark the items viewmodel as active and snapshot
        val itemsVM = fragment.itemsViewModel
        // Set active before taking the snapshot below.
        itemsVM.sessionActive = true

        val snapshot = mutableListOf<SessionStepSnapshot>()
        // The snapshot is built from the view model's list after the adds, not from uiItems.
        val current = itemsVM.items.value
        for (ui in current) {
            snapshot.add(
                SessionStepSnapshot(
                    ui.contentId,
                    ui.title,
                    ui.left,
                    ui.right,
                    ui.isCustomItem,
                    ui.fullTimeSeconds
                )
            )
        }
        // The stored steps now match the items just loaded.
        itemsVM.initialSteps = snapshot
    }
}
