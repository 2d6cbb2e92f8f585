/*
 * Reads one value from the insets and passes it to f2_2.u twice: plus topOffset for topView, and
 * plus bottomOffset but at least minTopPadding for bottomView, skipping null views; the listener
 * returns R.T_2.i's result.
 */
package app.premium

import android.view.View
import com.google.android.gms.internal.measurement.f2_2

class InsetsPaddingListener(
    private val topView: View?,
    private val bottomView: View?,
    private val minTopPadding: Int,
    private val bottomOffset: Int,
    private val topOffset: Int
) : R.r_2 {
    override fun g(root: View, insets: R.B0_2): R.B0_2 {
        val bottom = insets.a.f(7).b
        val topView = topView
        if (topView != null) {
            f2_2.u(topView, bottom + topOffset)
        }
        val bottomView = bottomView
        if (bottomView != null) {
            f2_2.u(bottomView, Math.max(minTopPadding, bottom + bottomOffset))
        }
        return R.T_2.i(root, insets)
    }
}
