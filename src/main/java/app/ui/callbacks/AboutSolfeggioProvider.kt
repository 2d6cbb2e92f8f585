/*
 * Returns one of the host activity's ViewModel pieces, chosen by the index fixed at construction.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AboutSolfeggioFragment

class AboutSolfeggioProvider(
    private val fragment: AboutSolfeggioFragment,
    private val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        // Index 0 gives the store, 1 the creation extras, any other value the default factory;
        // requireActivity throws if the fragment is detached.
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
