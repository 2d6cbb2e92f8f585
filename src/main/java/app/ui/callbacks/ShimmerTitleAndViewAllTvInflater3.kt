package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor string must keep matching the binding's static inflate signature, since it
 * identifies this reference.
 */
object ShimmerTitleAndViewAllTvInflater3 : FunctionReferenceImpl(3, ShimmerTitleAndViewAllTvLayoutBinding::class.java, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/project/rbxproject/databinding/ShimmerTitleAndViewAllTvLayoutBinding;", 0), Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerTitleAndViewAllTvLayoutBinding> {
    /**
     * Passing true for p3 attaches the inflated layout to p2.
     */
    override operator fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): ShimmerTitleAndViewAllTvLayoutBinding {
        return ShimmerTitleAndViewAllTvLayoutBinding.inflate(p1, p2, p3)
    }
}
