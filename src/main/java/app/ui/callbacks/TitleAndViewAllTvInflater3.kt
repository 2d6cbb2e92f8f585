/*
 * Wraps TwoLabelBinding.inflate as a three-argument function object, so it can be passed wherever
 * an inflater function is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.TwoLabelBinding

object TitleAndViewAllTvInflater3 : Function3<LayoutInflater, ViewGroup?, Boolean, TwoLabelBinding> {

    override fun invoke(
        p0: LayoutInflater,
        p1: ViewGroup?,
        p2: Boolean
    ): TwoLabelBinding {
        return TwoLabelBinding.inflate(p0, p1, p2)
    }
}
