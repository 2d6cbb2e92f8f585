/*
 * Collects the view model's categories flow into a CategoriesFragmentCollector; the Nothing return
 * type means it ends only by cancellation or an exception.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CategoriesFragment
import kotlinx.coroutines.CoroutineScope

class CategoriesCollectCoroutine(private val fragment: CategoriesFragment) : suspend (CoroutineScope) -> Nothing {

    override suspend operator fun invoke(scope: CoroutineScope): Nothing {
        fragment.viewModel.categories.collect(CategoriesFragmentCollector(fragment, 0))
    }
}
