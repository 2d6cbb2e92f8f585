/*
 * Click listener for the guide screen whose action is chosen by type: 0 navigates up, and any
 * other value navigates to one fixed destination through NavigationUtil.
 */
package app.ui.callbacks

import android.view.View
import app.navigation.NavigationUtil
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.ui.fragments.IsochronicTonesGuideFragment

class IsochronicTonesGuideClickListener(private val fragment: IsochronicTonesGuideFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(p0: View?) { when (type) { 0 -> fragment.findNavController().navigateUp(); else -> NavigationUtil.navigateTo(fragment.findNavController(), 2131361892) } }
}
