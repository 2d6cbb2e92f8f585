/*
 * Wraps TwoLabelBinding.inflate as a three-argument function object. invoke forwards the inflater,
 * parent and attach flag unchanged and returns the binding. The constructor arguments only
 * describe the reference: arity 3, owner class, name and JVM signature.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.TwoLabelBinding
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * View binding inflate helper for TitleAndViewAllInflater.
 */
object TitleAndViewAllInflater4 : FunctionReferenceImpl(
    3,
    TwoLabelBinding::class.java,
    "inflate",
    "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/project/rbxproject/databinding/TitleAndViewAllTvLayoutBinding;",
    0
), (LayoutInflater, ViewGroup?, Boolean) -> Any? {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TwoLabelBinding {
        return TwoLabelBinding.inflate(inflater, parent, attachToParent)
    }
}
