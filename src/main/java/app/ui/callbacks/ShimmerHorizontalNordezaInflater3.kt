/*
 * Exposes the generated binding's static inflate method as a singleton three-argument function, so
 * code taking an inflater, optional parent and attach flag can build the horizontal shimmer item
 * binding. The reference metadata records that inflate overload's JVM signature.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

object ShimmerHorizontalNordezaInflater3 : FunctionReferenceImpl(3, ShimmerHorizontalBrainwaveItemLayoutBinding::class.java, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/project/rbxproject/databinding/ShimmerHorizontalBrainwaveItemLayoutBinding;", 0), Function3<LayoutInflater, ViewGroup?, Boolean, Any?> {
    /**
     * Returns the concrete binding type, narrower than the Any? result declared by the Function3
     * supertype.
     */
    override operator fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): ShimmerHorizontalBrainwaveItemLayoutBinding {
        return ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(p1, p2, p3)
    }
}
