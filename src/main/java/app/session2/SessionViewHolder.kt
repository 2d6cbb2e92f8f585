package app.session2

import Q1.y0_2
import app.audio.DispatchingClickListener
import app.refs.FragmentRef
import app.ui.binding.PictureGridCardBinding

class SessionViewHolder(
    val binding: PictureGridCardBinding,
    listener: FragmentRef?,
) : y0_2(binding.root) {
    init {
        // The whole card takes the click, handing the listener, 23 and this holder to
        // DispatchingClickListener.
        binding.root.setOnClickListener(
            DispatchingClickListener(
                listener,
                23,
                this,
            ),
        )
    }
}
