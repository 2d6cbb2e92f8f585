package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.jvm.functions.Function3 as TriFunction
import app.ui.binding.HorizontalNordezaItemBinding

/**
 * Stateless object that passes its arguments unchanged to HorizontalNordezaItemBinding.inflate
 * as a TriFunction.
 */
object HorizontalNordezaInflater2 : TriFunction<LayoutInflater, ViewGroup?, Boolean, HorizontalNordezaItemBinding> {
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean,
  ): HorizontalNordezaItemBinding = HorizontalNordezaItemBinding.inflate(inflater, parent, attachToParent)
}
