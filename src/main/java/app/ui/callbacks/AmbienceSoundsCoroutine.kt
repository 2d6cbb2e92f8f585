package app.ui.callbacks

import androidx.lifecycle.asFlow
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map

class AmbienceSoundsCoroutine(private val fragment: AmbienceSoundsFragment) {
    // The view model's sounds, the ambience tab's share (as AmbientTabsFilter), shown through the
    // screen's own list update (AmbienceListUpdate: tab list, then the category filter).
    suspend fun run() { fragment.ambientViewModel.ambientItems.asFlow().map { all -> all.filter { it.isAmbienceTab } }.collect { candidate ->
        val delayMillis = if (fragment.hasInitializedAmbientCard) 3000L else 0L
        // Waits in the view's scope, so nothing is shown once the view is gone.
        delay(delayMillis)
        AmbienceListUpdate(fragment, ArrayList(candidate), null).invokeSuspend(Unit)
        fragment.hasInitializedAmbientCard = true
    } }
}
