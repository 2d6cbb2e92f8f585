/*
 * Inflates fragment_guides and keeps its app bar, back button and guide list, so callers reach
 * them without repeated lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.project.rbxproject.R

/** The guides list (fragment_guides): app bar, back button and the list of guides. */
class FragmentGuidesBinding private constructor(
    private val rootView: CoordinatorLayout,
    val appBarLayout: AppBarLayout,
    val imageButton: AppCompatImageButton,
    val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentGuidesBinding {
            // Always inflates detached and adds the root only when attachToParent is true and
            // parent is non-null. A layout whose root is not a CoordinatorLayout, or that lacks
            // one of the three ids, throws here.
            val root = inflater.inflate(R.layout.fragment_guides, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentGuidesBinding(
                root as CoordinatorLayout,
                root.findViewById(R.id.guidesAppBarLayout)!!,
                root.findViewById(R.id.guidesBackButton)!!,
                root.findViewById(R.id.guidesRecyclerView)!!,
            )
        }
    }
}
