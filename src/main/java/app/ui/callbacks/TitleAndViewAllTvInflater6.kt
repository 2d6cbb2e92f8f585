/*
 * Passes the inflater, parent and attach flag straight to TwoLabelBinding.inflate, so the
 * inflation step can be stored or passed as a lambda.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.TwoLabelBinding

internal object TitleAndViewAllTvInflater6 : (LayoutInflater, ViewGroup?, Boolean) -> TwoLabelBinding {
    override fun invoke(inflater: LayoutInflater, g: ViewGroup?, attachToParent: Boolean): TwoLabelBinding =
        TwoLabelBinding.inflate(inflater, g, attachToParent)
}
