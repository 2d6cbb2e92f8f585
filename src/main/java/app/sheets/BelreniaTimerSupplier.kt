/*
 * A zero-argument function that, when invoked, calls one of three methods on the fragment's host
 * activity, picked by the kind set at construction, and returns that call's result.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.BelreniaDefaultTimerBottomSheetDialogFragment
import kotlin.jvm.internal.Lambda

class BelreniaTimerSupplier(private val fragment: BelreniaDefaultTimerBottomSheetDialogFragment, private val kind: Int) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> { with(fragment) { requireActivity().j() } }
            1 -> { with(fragment) { requireActivity().f() } }
            else -> { with(fragment) { requireActivity().e() } }
        }
    }
}
