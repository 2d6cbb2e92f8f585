package app.ui.callbacks

import androidx.lifecycle.ViewModelProvider
import app.viewmodel.MixesViewModel
import com.project.rbxproject.ui.fragments.ExploreFragment

/** The mixes, shared with the activity; a tapped mix is checked against it before it plays. */
val ExploreFragment.mixesViewModel: MixesViewModel
    get() = ViewModelProvider(requireActivity())[MixesViewModel::class.java]
