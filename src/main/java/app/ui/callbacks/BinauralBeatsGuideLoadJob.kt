/*
 * Hands a freshly constructed ExploreSection to binauralBeatsGuideAdapter through showItem.
 */
package app.ui.callbacks

import app.sound.model.ExploreSection
import com.project.rbxproject.ui.fragments.ExploreFragment

fun ExploreFragment.BinauralBeatsGuideLoadJob() {
    binauralBeatsGuideAdapter.showItem(ExploreSection())
}
