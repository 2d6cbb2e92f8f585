package app.onboarding2

import com.project.rbxproject.Onboarding.WhatTypeOfContentAreYouInterestedInOBFragment

class FragmentViewModelLambda(
    val fragment: WhatTypeOfContentAreYouInterestedInOBFragment,
    val kind: Int
) : () -> Any? {
    /**
     * Any kind other than 0 or 1 reads e() from a0().
     */
    override fun invoke(): Any? = when (kind) {
        0 -> fragment.a0().j()
        1 -> fragment.a0().f()
        else -> fragment.a0().e()
    }
}
