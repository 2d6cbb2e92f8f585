/*
 * Lets CardBlurBinding.inflate be passed as a function value that takes an inflater, an optional
 * parent and an attach flag.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.CardBlurBinding

object VerticalNordezaInflater2 : (LayoutInflater, ViewGroup?, Boolean) -> CardBlurBinding {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): CardBlurBinding = CardBlurBinding.inflate(p1, p2, p3)
}
