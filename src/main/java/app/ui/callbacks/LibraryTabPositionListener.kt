package app.ui.callbacks

import androidx.viewpager.widget.ViewPager
import com.project.rbxproject.ui.fragments.CustomFragment

/** Keeps the library's last picked tab under "library_tab_position", which the screen restores. */
class LibraryTabPositionListener(private val fragment: CustomFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        fragment.sharedPreferencesManager.putInt("library_tab_position", position)
    }
}
