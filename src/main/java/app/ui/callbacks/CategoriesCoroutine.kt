/*
 * Collects the view model's error flow into a CategoriesFragmentCollector built with the fragment
 * and 3.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CategoriesFragment

@Suppress("UNCHECKED_CAST")
internal suspend fun categoriesCoroutine(fragment: CategoriesFragment) {
    fragment.viewModel
        .error
        .collect(CategoriesFragmentCollector(fragment, 3))
}
