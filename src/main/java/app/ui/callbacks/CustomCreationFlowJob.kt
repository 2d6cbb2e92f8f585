/*
 * Suspends in J8.c0_2.h with beatViewModel.title and a CustomCreationTitleCollector for this
 * fragment.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomCreationFragment

suspend fun CustomCreationFragment.CustomCreationFlowJob() {
    J8.c0_2.h(beatViewModel.title, CustomCreationTitleCollector(this, null))
}
