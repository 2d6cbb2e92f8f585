/*
 * Inflates the home marketing item layout and wraps it in its binding, with the same (inflater,
 * parent, attachToParent) shape as generated binding inflate methods.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.R
import com.project.rbxproject.databinding.HomeMarketingItemLayoutBinding
import kotlin.jvm.functions.Function3

object HomeMarketingBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, HomeMarketingItemLayoutBinding> {
  override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): HomeMarketingItemLayoutBinding {
    // Inflating without attaching returns the item view rather than the parent, which bind needs;
    // if p3 is true, p2 must be non-null or the !! below throws.
    val view = p1.inflate(R.layout.home_marketing_item_layout, p2, false)
    if (p3) {
        p2!!.addView(view)
    }
    return HomeMarketingItemLayoutBinding.bind(view)
  }
}
