/*
 * Wraps ShimmerListItemBinding.inflate as a function taking an inflater, an optional parent and an
 * attach flag, so it can be handed over as a binding factory.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.ShimmerListItemBinding

internal object ShimmerVerticalNordezaInflater3 : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerListItemBinding {
    override fun invoke(inflater: LayoutInflater, g: ViewGroup?, attachToParent: Boolean): ShimmerListItemBinding =
        ShimmerListItemBinding.inflate(inflater, g, attachToParent)
}
