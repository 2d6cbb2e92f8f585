/*
 * Wraps `TitleAndViewAllTvLayoutBinding.inflate` as a single shared function object taking the
 * inflater, an optional parent and the attach-to-parent flag, so the inflation step can be passed
 * as a value.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding
import kotlin.jvm.functions.Function3 as TriFunction

object TitleAndViewAllTvInflater :
    TriFunction<LayoutInflater, ViewGroup?, Boolean, TitleAndViewAllTvLayoutBinding> {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): TitleAndViewAllTvLayoutBinding =
        TitleAndViewAllTvLayoutBinding.inflate(p1, p2, p3)
}
