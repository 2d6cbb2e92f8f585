/*
 * Click listener for AddToThisSessionFragment that branches on kind: 0 runs a single call chain on
 * d_2.l(fragment), and any other value first configures the fragment through g0 and h0.
 */
package app.ui.callbacks

import android.view.View
import com.bumptech.glide.d_2
import com.project.rbxproject.ui.fragments.AddToThisSessionFragment

class AddToThisSessionClickListener(val fragment: AddToThisSessionFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> d_2.l(fragment).f()
            else -> {
                val transition = I4.n_2(0, false)
                transition.i = 150L
                fragment.g0(transition)
                val returnTransition = I4.n_2(0, true)
                returnTransition.i = 150L
                fragment.h0(returnTransition)
                // Pairs the clicked view with the name session_search_container for the final
                // call.
                val extras = b4.b_2.a(Pair(view, "session_search_container"))
                a.a_2.C(d_2.l(fragment), 2131361852, null, extras, 6)
            }
        }
    }
}
