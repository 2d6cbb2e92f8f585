package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment
import app.sound.model.EffectiveChangeSection
import app.sound.model.ExploreSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts each of the home screen's collectors in its own coroutine, then hands
 * the premium effective change adapter and the binaural beats guide adapter their sections.
 */
internal suspend fun CoroutineScope.homeLoadCoroutine(fragment: HomeFragment) {
    // Each launch returns at once, so all collectors run concurrently rather than one after
    // another.
    launch { homeStateLoader(fragment) }
    launch { homeStateCollector(fragment) }
    launch { homeStateCollector2(fragment) }
    launch { homeSessionCollector(fragment) }
    launch { homeDataCollector(fragment) }
    launch { homeObserveCoroutine(fragment) }
    launch { homeCombineCoroutine(fragment) }
    launch { homeStateLoader2(fragment) }
    launch { homeFlowCollector(fragment) }
    launch { homeFragmentFlowCollector(fragment) }
    // Runs right after the launches return, without waiting, so it does not depend on any
    // collector having emitted.
    fragment.premiumEffectiveChangeAdapter.showItem(EffectiveChangeSection())
    fragment.binauralBeatsGuideAdapter.showItem(ExploreSection())
}
