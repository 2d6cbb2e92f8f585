/*
 * Exposes TitleAndViewAllTvLayoutBinding.inflate as a three-argument function object, so any code
 * expecting a (LayoutInflater, ViewGroup?, Boolean) factory can create this binding.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

object TitleAndViewAllTvBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, TitleAndViewAllTvLayoutBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TitleAndViewAllTvLayoutBinding {
        return TitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)
    }
}
