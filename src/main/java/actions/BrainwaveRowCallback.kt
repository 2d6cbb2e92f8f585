package actions

import androidx.lifecycle.lifecycleScope
import app.home.model.MixesPageRow
import app.sound.model.MixWithComponents
import app.ui.callbacks.MixesExploreRowJob
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import kotlinx.coroutines.launch

/** A tapped mix card of [row]: plays the mix with the row as its source. */
class BrainwaveRowCallback(private val fragment: MixesExploreFragment, private val kind: Int, private val row: MixesPageRow) :
    Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        val mix = item as MixWithComponents
        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.MixesExploreRowJob(mix, row.id) }
        return Unit
    }
}
