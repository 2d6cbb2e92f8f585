/*
 * Handles clicks on the search screen by kind. Kind 0 records back_press as the exit reason and
 * navigates up, and every other kind clears the search.
 */
package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

internal class SearchClickListener(
    private val fragment: SessionBeatSearchFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            when (kind) {
                // Back pressed
                0 -> {
                    // The exit reason is set before navigating up.
                    exitReason = "back_press"
                    fragment.findNavController().navigateUp()
                }

                // Clear search
                else -> {
                    // binding!! throws if the binding is null. Both the text field and the view
                    // model's query are reset to empty.
                    binding!!.searchEditText.setText("")
                    searchViewModel.mutableQuery.value = ""
                }
            }
        }
    }
}
