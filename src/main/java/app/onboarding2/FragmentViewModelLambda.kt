/*
 * Returns one activity-scoped view model piece from the fragment's host activity, chosen by kind:
 * 0 gives the store, 1 the creation extras and any other value the factory; requireActivity throws
 * if the fragment is detached.
 */
package app.onboarding2

import com.project.rbxproject.Onboarding.WhatTypeOfContentAreYouInterestedInOBFragment

class FragmentViewModelLambda(
    val fragment: WhatTypeOfContentAreYouInterestedInOBFragment,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
