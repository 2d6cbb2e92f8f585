package app.ui.callbacks

import android.os.Bundle
import androidx.navigation.NavDirections
import com.project.rbxproject.R

/** Opens the beat library of [category] from the categories screen. */
data class BeatLibraryNavArgs(val category: String) : NavDirections {
    override val actionId: Int get() = R.id.action_categoriesFragment_to_beatLibraryContainerFragment
    override val arguments: Bundle get() = Bundle().apply { putString("category", category) }
}
