package app.ui.callbacks

import androidx.lifecycle.ViewModelProvider
import app.sectionlist.SectionAdapter
import app.viewmodel.MixesViewModel
import com.project.rbxproject.ui.fragments.HomeFragment
import java.util.WeakHashMap

// Members of HomeFragment whose types are knot classes; at landing they become members of
// HomeFragment itself (recentlyMadeMixesAdapter a plain `var ... : SectionAdapter? = null`).

/** The mixes, shared with the activity. */
val HomeFragment.mixesViewModel: MixesViewModel
    get() = ViewModelProvider(requireActivity())[MixesViewModel::class.java]

private val recentlyMadeMixesAdapters = WeakHashMap<HomeFragment, SectionAdapter?>()

/** The "mixes made for you" section; null until it is built. */
var HomeFragment.recentlyMadeMixesAdapter: SectionAdapter?
    get() = recentlyMadeMixesAdapters[this]
    set(value) { recentlyMadeMixesAdapters[this] = value }

/** The home recommendation experiment's variant, added to the recommended-row events. */
fun HomeFragment.buildVariantParams(): Map<String, Any?> {
    val assignment = homeViewModel.homeRecAssignment.value ?: return emptyMap()
    return mapOf("variant_id" to assignment.variantId, "arm" to assignment.source.value)
}

/** Stored content types (PlayPageViewModel.createRecentActivityEntry): 1 beat, 2 custom beat, 3 session. */
fun HomeFragment.Companion.contentTypeName(contentType: Int): String = when (contentType) {
    1 -> "beat"
    2 -> "custom_beat"
    3 -> "session"
    else -> "other"
}
