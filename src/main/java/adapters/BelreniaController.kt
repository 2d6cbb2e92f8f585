package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.view.ViewGroup

/**
 * The pages of the library's custom tab (mixes, custom beats, custom sessions) with their titles,
 * at the same index; [currentFragment] is the page shown.
 */
@Suppress("DEPRECATION")
class BelreniaController(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val fragments: MutableList<Fragment> = ArrayList()
    val titles: MutableList<String> = ArrayList()
    var currentFragment: Fragment? = null

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        currentFragment = item as? Fragment
        super.setPrimaryItem(container, position, item)
    }
}
