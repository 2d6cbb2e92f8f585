/*
 * Wraps HorizontalNordezaItemBinding.inflate as a three-argument function object, so it can be
 * passed wherever an inflater function is expected. The constructor arguments only describe the
 * reference: arity 3, owner class, name and JVM signature. invoke forwards the inflater, parent
 * and attach flag unchanged.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.HorizontalNordezaItemBinding
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exposes HorizontalNordezaItemBinding.inflate as a three-argument function value.
 */
object HorizontalNordezaInflater6 : FunctionReferenceImpl(
    3,
    HorizontalNordezaItemBinding::class.java,
    "inflate",
    "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/project/rbxproject/databinding/HorizontalNordezaItemLayoutBinding;",
    0
), (LayoutInflater, ViewGroup?, Boolean) -> Any? {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HorizontalNordezaItemBinding {
        return HorizontalNordezaItemBinding.inflate(inflater, parent, attachToParent)
    }
}
