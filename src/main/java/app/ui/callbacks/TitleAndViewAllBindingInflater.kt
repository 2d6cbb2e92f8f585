/*
 * Wraps the title-and-view-all binding's inflate as a three-argument function object, so it can be
 * passed wherever an inflater function is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

object TitleAndViewAllBindingInflater
    : kotlin.jvm.functions.Function3<android.view.LayoutInflater, android.view.ViewGroup?, kotlin.Boolean, TitleAndViewAllTvLayoutBinding>{
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup?,
        p3: Boolean
    ): TitleAndViewAllTvLayoutBinding {
       // p3 is attachToParent: when true the inflated root is added to p2.
       return TitleAndViewAllTvLayoutBinding.inflate(p1, p2 , p3 )

    }
}
