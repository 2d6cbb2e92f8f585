/*
 * Exposes TitleAndViewAllTvLayoutBinding.inflate as a singleton Function3 value; each call
 * inflates a fresh view and returns its new binding.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

object TitleAndViewAllTvInflater5 : Function3<LayoutInflater, ViewGroup?, Boolean, TitleAndViewAllTvLayoutBinding> {

    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): TitleAndViewAllTvLayoutBinding = TitleAndViewAllTvLayoutBinding.inflate(inflater, container, attachToRoot)
}
