/*
 * On each invoke, returns the host activity's ViewModel store, creation extras or provider
 * factory, picked by kind.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BeatListFragment

internal class BeatListTabProvider(
    private val instance: BeatListFragment,
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        // Kind 0 gives the store, 1 gives the extras, and every other value gives the factory.
        return when (kind) {
            0     -> instance.requireActivity().viewModelStore
            1     -> instance.requireActivity().defaultViewModelCreationExtras
            else  -> instance.requireActivity().defaultViewModelProviderFactory
        }
    }
}
