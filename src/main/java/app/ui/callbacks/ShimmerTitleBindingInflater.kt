/*
 * Holds the generated binding's three-argument inflate as a function value taking an inflater, an
 * optional parent and an attach-to-parent flag.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

public object ShimmerTitleBindingInflater {
    public val INFLATER: Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerTitleAndViewAllTvLayoutBinding> = ShimmerTitleAndViewAllTvLayoutBinding::inflate

}
