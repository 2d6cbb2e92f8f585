/*
 * Exposes the generated TitleAndViewAllTvLayoutBinding.inflate as a singleton three-argument
 * function. The inflater, the nullable parent and the attach flag are passed straight through.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding
import kotlin.jvm.functions.Function3 as TriFunction

object TitleAndViewAllInflater :
    TriFunction<LayoutInflater, ViewGroup?, Boolean, TitleAndViewAllTvLayoutBinding> {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ) = TitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)
}
