package app.ui.callbacks

import android.view.View
import app.navigation.NavigationUtil
import com.bumptech.glide.d_2
import com.project.rbxproject.ui.fragments.IsochronicTonesGuideFragment

class IsochronicTonesGuideClickListener(private val fragment: IsochronicTonesGuideFragment, private val type: Int) : View.OnClickListener {
    /**
     * Type 0 calls f(); every other type value navigates to the same fixed destination.
     */
    override fun onClick(p0: View?) { when (type) { 0 -> d_2.l(fragment).f(); else -> NavigationUtil.navigateTo(d_2.l(fragment), 2131361892) } }
}
