/*
 * Holds the solfeggio guide's views, passed in ready-made through the public constructor. variant
 * is a plain number stored as given and never read inside this class.
 */
package databinding

import androidx.appcompat.widget.AppCompatImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

/** The solfeggio guide (fragment_solfeggio_guide); variant tells which guide screen built it. */
class SolfeggioGuideBinding(
    private val rootView: CoordinatorLayout,
    val appBarLayout: AppBarLayout,
    val backButton: AppCompatImageButton,
    val swipeRight: MaterialButton,
    val sliderContainer: NestedScrollView,
    val variant: Int,
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView
}
