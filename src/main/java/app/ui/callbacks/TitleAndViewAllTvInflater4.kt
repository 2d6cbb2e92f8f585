/*
 * Adapts TwoLabelBinding.inflate to a three-argument function of inflater, optional parent and
 * attach flag, so it can be passed wherever such a factory is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.TwoLabelBinding
import kotlin.jvm.functions.Function3

object TitleAndViewAllTvInflater4 :
    Function3<LayoutInflater, ViewGroup?, Boolean, TwoLabelBinding> {
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup?,
        p3: Boolean,
    ): TwoLabelBinding =
        TwoLabelBinding.inflate(p1, p2, p3)
}
