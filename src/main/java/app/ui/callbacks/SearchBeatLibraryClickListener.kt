/*
 * Handles two clicks on the beat-library search screen, chosen by type: 0 clears the search, and
 * any other value leaves the screen.
 */
package app.ui.callbacks

import android.view.View
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment

class SearchBeatLibraryClickListener(
    private val fragment: SearchBeatLibraryFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val binding = fragment.binding!!
                binding.editTextView.setText("")

                val searchViewModel = fragment.searchViewModel
                // The stored category and query are cleared along with the text, and queryState is
                // set to an empty string to match the empty field.
                searchViewModel.lastCategory = null
                searchViewModel.lastQuery = null
                val queryState = searchViewModel.queryState
                queryState.value = ""
            }
            else -> {
                // exitReason is set before popping, so it is already in place when the fragment
                // leaves.
                fragment.exitReason = "back_press"
                androidx.navigation.fragment.NavHostFragment.findNavController(fragment).popBackStack()
            }
        }
    }
}
