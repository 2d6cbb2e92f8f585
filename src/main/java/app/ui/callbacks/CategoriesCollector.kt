/*
 * Collects the view model's tones flow into a kind-1 CategoriesFragmentCollector, suspending while
 * collection runs.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CategoriesFragment

class CategoriesCollector(private val fragment: CategoriesFragment) {

    suspend fun collect() {
        fragment.viewModel.tones.collect(CategoriesFragmentCollector(fragment, 1))
    }
}
