/*
 * Returns one of three objects belonging to the fragment's activity, chosen by the variant number,
 * so view models can be scoped to that activity; requireActivity throws if the fragment is
 * detached when this is invoked.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import kotlin.jvm.functions.Function0

/** Store, creation-extras and factory producers for two activity-scoped view models: 0/3, 1/4, 2/5. */
internal class BelreniaPageVariantProvider(
    private val fragment: BelreniaPlayPageFragment,
    private val variant: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (variant) {
        0, 3 -> fragment.requireActivity().viewModelStore
        1, 4 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory // 2 and 5
    }
}
