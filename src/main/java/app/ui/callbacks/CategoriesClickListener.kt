/*
 * Handles clicks on the categories screen, with the branch chosen at construction deciding the
 * action. Branch 0 makes a single call on the fragment and does nothing else. Any other branch
 * first sets up the exit and reenter transitions and then navigates to the central destination,
 * carrying the search button as a shared element.
 */
package app.ui.callbacks

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.navigation.fragment.FragmentNavigatorExtras
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.CategoriesFragment
import kotlin.Pair
import navigation.navigateSafely

class CategoriesClickListener(
    private val fragment: CategoriesFragment,
    private val branch: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (branch) {
            0 -> com.bumptech.glide.d_2.l(fragment).d()

            else -> fragment.run {
                val forwardTransition = I4.n_2(1, true).apply {
                    i = 300L
                    v = p0.a_2(1)
                    w.add(R.id.motion_layout_container)
                }
                fragment.applyExitTransition(forwardTransition)

                val reenterTransition = I4.n_2(1, false).apply {
                    i = 300L
                    v = p0.a_2(1)
                    w.add(R.id.motion_layout_container)
                }
                fragment.applyEnterTransition(reenterTransition)

                // Navigation only happens while the view binding exists; with a null binding the
                // transitions are still set but nothing navigates.
                binding?.run {
                    val extras = FragmentNavigatorExtras(
                        Pair(searchButton as AppCompatImageButton, "search_container")
                    )
                    com.bumptech.glide.d_2.l(fragment).navigateSafely(
                        R.id.newmaincentral,
                        extras = extras
                    )
                }
            }
        }
    }
}
