/*
 * Lazily supplies the host activity's ViewModel store, creation extras or provider factory, chosen
 * by kind; requireActivity throws if the fragment is not attached.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AllQuotesFragment

internal class AllQuotesTabProvider(
    private val instance: AllQuotesFragment,
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        // Kinds 0 and 3 give the store, 1 and 4 give the extras, and any other value gives the
        // factory.
        return when (kind) {
            0     -> instance.requireActivity().viewModelStore
            1     -> instance.requireActivity().defaultViewModelCreationExtras
            2     -> instance.requireActivity().defaultViewModelProviderFactory
            3     -> instance.requireActivity().viewModelStore
            4     -> instance.requireActivity().defaultViewModelCreationExtras
            else  -> instance.requireActivity().defaultViewModelProviderFactory
        }
    }
}
