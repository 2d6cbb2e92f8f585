/*
 * Collects the view model's state flow for the fragment's category and passes each emission to a
 * BeatListUpdater. The flow is created with a null start value if absent.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BeatListFragment
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun beatCategoryLoader(beatListFragment: BeatListFragment) {
        val category = beatListFragment.categoryId

        // One state flow per category, created on first use
        val categoryFlow = beatListFragment.beatListViewModel.selectionsByCategory.getOrPut(category) {
            MutableStateFlow(null)
        }
        categoryFlow.collect(
            BeatListUpdater(beatListFragment, 3)
        )
    }
