/*
 * Feeds the view model's loading flow into a kind-2 CategoriesFragmentCollector, suspending while
 * collection lasts.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CategoriesFragment

class CategoriesFeaturedCollector(private val fragment: CategoriesFragment) {

    suspend fun collect() {
        fragment.viewModel.loading.collect(CategoriesFragmentCollector(fragment, 2))
    }
}
