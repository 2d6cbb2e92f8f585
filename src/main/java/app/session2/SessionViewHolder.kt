/*
 * Wraps a session card binding with its root as the item view; taps on the card go to a
 * DispatchingClickListener given the optional listener, 23 and this holder.
 */
package app.session2

import androidx.recyclerview.widget.RecyclerView.ViewHolder as y0_2
import app.audio.DispatchingClickListener
import app.common.FragmentRef
import app.ui.binding.SessionCardBinding

class SessionViewHolder(
    val binding: SessionCardBinding,
    listener: FragmentRef?,
) : y0_2(binding.root) {
    init {
        binding.root.setOnClickListener(
            DispatchingClickListener(
                listener,
                23,
                this,
            ),
        )
    }
}
