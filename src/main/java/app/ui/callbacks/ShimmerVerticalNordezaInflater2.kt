/*
 * Stateless adapter exposing ShimmerListItemBinding.inflate as a three-argument function,
 * forwarding inflater, parent and attach flag unchanged.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.jvm.functions.Function3 as TriFunction
import app.ui.binding.ShimmerListItemBinding

object ShimmerVerticalNordezaInflater2 : TriFunction<LayoutInflater, ViewGroup?, Boolean, ShimmerListItemBinding> {
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean,
  ): ShimmerListItemBinding = ShimmerListItemBinding.inflate(inflater, parent, attachToParent)
}
