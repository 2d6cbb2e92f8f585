/*
 * Combines currentMixState and uiStateFlow through SearchBeatLibraryCollector and passes each
 * result to SearchBeatLibraryCallback. Both flows come from sessionCustom.value. Collection waits
 * until each flow has emitted, then continues on every later emission.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.flow.combine

/**
 * Collects the combined search state flows of [SearchBeatLibraryFragment].
 */
class SearchBeatLibraryFlowCollector(private val fragment: SearchBeatLibraryFragment) {
    suspend fun collect() {
        val flow1 = fragment.sessionCustom.value.currentMixState
        val flow2 = fragment.sessionCustom.value.uiStateFlow

        val transform = SearchBeatLibraryCollector(3, null, 2)
        val collector = SearchBeatLibraryCallback(fragment, 0)

        combine(flow1, flow2, transform)
            .collect(collector)
    }
}
