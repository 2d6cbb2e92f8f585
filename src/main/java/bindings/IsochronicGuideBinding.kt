/*
 * Keeps the guide layout's views in fields so its screen can reach them directly, with getRoot
 * giving the coordinator layout that holds them.
 */
package bindings

import androidx.appcompat.widget.AppCompatImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

/** The isochronic tones guide (fragment_isochronic_tones_guide): app bar, back, next guide, scroller. */
class IsochronicGuideBinding(
    private val rootView: CoordinatorLayout,
    val first: AppBarLayout,
    val second: AppCompatImageButton,
    val third: MaterialButton,
    val fourth: NestedScrollView,
    val variant: Int,
) : ViewBinding {
    /**
     * The ViewBinding root is the coordinator passed in as rootView, kept apart from the four
     * child views and the variant the class exposes.
     */
    override fun getRoot(): CoordinatorLayout = rootView
}
