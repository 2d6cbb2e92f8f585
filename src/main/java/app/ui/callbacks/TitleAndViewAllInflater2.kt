/*
 * Wraps TitleAndViewAllTvLayoutBinding.inflate as a three-argument function object. Code that
 * expects a (LayoutInflater, ViewGroup?, Boolean) factory can then create this binding. The
 * companion holds one shared instance built from the reference's arity, owning class, name and JVM
 * signature.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding
import kotlin.jvm.functions.Function3 as TriFunction
import kotlin.jvm.internal.FunctionReferenceImpl

class TitleAndViewAllInflater2(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags),
    TriFunction<LayoutInflater, ViewGroup?, Boolean, Any?> {
    /**
     * Passes the arguments straight to the binding's inflate method, where the Boolean decides
     * whether the view is attached to the parent.
     */
    override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, z: Boolean): TitleAndViewAllTvLayoutBinding {
        return TitleAndViewAllTvLayoutBinding.inflate(layoutInflater, viewGroup, z)
    }

    companion object {
        val INFLATER: TitleAndViewAllInflater2? = TitleAndViewAllInflater2(
            3,
            TitleAndViewAllTvLayoutBinding::class.java,
            "inflate",
            "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/project/rbxproject/databinding/TitleAndViewAllTvLayoutBinding;",
            0
        )
    }
}
