/*
 * Wraps the generated TitleAndViewAllTvLayoutBinding.inflate in a function object of type
 * (inflater, parent, attach) -> binding. One shared instance is kept as INFLATER.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

class TitleAndViewAllTvInflater2 :
    (LayoutInflater, ViewGroup?, Boolean) -> TitleAndViewAllTvLayoutBinding {
    override fun invoke(
        inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean
    ) = TitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attach)

    companion object {
        val INFLATER = TitleAndViewAllTvInflater2()
    }
}
