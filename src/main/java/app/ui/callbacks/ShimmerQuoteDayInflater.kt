package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.ShimmerPlaceholderBinding

/** The loading row of the all-quotes page's quote of the day (ShimmerPlaceholderBinding.inflate as a binding factory). */
object ShimmerQuoteDayInflater : (LayoutInflater, ViewGroup, Boolean) -> ShimmerPlaceholderBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ShimmerPlaceholderBinding =
        ShimmerPlaceholderBinding.inflate(inflater, parent, attachToParent)
}
