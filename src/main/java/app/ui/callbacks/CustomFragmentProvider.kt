package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomFragment

// Store, creation-extras and factory producers for the fragment's activity-scoped view models.
class CustomFragmentProvider(private val fragment: CustomFragment, private val index: Int) : Function0<Any?> {
    /**
     * Indices come in store, extras, factory triples; any index not listed falls through to the
     * factory.
     */
    override fun invoke(): Any? = when (index) {
        0, 3, 6, 9 -> fragment.requireActivity().viewModelStore
        1, 4, 7, 10 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
