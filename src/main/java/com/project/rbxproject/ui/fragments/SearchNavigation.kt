package com.project.rbxproject.ui.fragments

import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import com.project.rbxproject.R

/** Opens the beat search over the current screen of the main navigation host. */
fun navigateToSearchFragment(activity: FragmentActivity, args: android.os.Bundle? = null) {
    activity.findNavController(R.id.mainFragment).navigate(R.id.searchBeatLibraryFragment, args)
}
