package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixFragment

public suspend fun MixFragment.renderCarousel() {
    androidx.lifecycle.Y_2.i(viewLifecycleOwner, MixFragmentLoader(this, null))
}
