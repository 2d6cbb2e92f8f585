package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AddToThisSessionFragment
import kotlinx.coroutines.flow.combine

/**
 * combine emits only after all three flows have produced a value, then again whenever any of them
 * changes.
 */
internal suspend fun AddToThisSessionFragment.collectSessionChanges() {
    combine(
        sessionViewModel.value.voices,
        sessionViewModel.value.quickBeats,
        sessionViewModel.value.uploads,
        AddToSessionSectionsBuilder(this)::build
    ).collect(AddToSessionCollector(this, 0))
}
