package app.common

import androidx.fragment.app.Fragment

/** The screen a row click is handed to. */
class FragmentRef(val fragment: Fragment)
