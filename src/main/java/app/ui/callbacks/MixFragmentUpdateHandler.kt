package app.ui.callbacks

import android.view.View
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the saved mixes in the screen's list, or its empty message when there are none; kind 2 receives
 * (mixes, pro access) pairs. The pro flag decides which cards are locked.
 */
class MixFragmentUpdateHandler(private val fragment: MixFragment, private val kind: Int) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        val (mixes, hasPro) = value as Pair<List<MixObject>, Boolean>
        val adapter = fragment.mixAdapter ?: return
        adapter.premium = hasPro
        adapter.items = mixes
        adapter.notifyDataSetChanged()
        fragment.binding?.firstView?.visibility = if (mixes.isEmpty()) View.VISIBLE else View.GONE
    }
}
