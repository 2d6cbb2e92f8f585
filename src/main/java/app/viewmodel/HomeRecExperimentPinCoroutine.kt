/*
 * Returns the home recommendation assignment and pins it the first time it is resolved. A saved
 * assignment is reused; otherwise one is resolved from onboarding state and published values, then
 * saved. On any exception, an unsaved assignment is resolved with onboarding false and no
 * published values.
 */
package app.viewmodel

import app.home.experiment.HomeRecExperiment
import app.home.experiment.resolveUnpinned
import app.home.model.HomeRecAssignment
import app.logging.Log2

suspend fun HomeViewModel.resolveHomeRecAssignment(): HomeRecAssignment =
       runCatching {
                // a committed assignment wins; otherwise the resolved one is pinned
                synchronized(HomeRecExperiment.lock) {
                val committed = sharedPreferencesManager.getHomeRecAssignment()
                val onboardingCompleted = sharedPreferencesManager.isOnboardingCompleted()
                val wasPinned = committed != null
                val assignment = committed
                    ?: resolveUnpinned(onboardingCompleted, HomeRecExperiment::readPublishedValues)
                if (!wasPinned) {
                    sharedPreferencesManager.saveHomeRecAssignment(assignment)
                    Log2.tree.d(assignment.toString())
                }
                assignment
                }
            }
            .getOrElse {
                Log2.tree.w(it, "[HomeRecExperiment] pin failed; this process uses the beats arm unmeasured")
                resolveUnpinned(false) { null }
            }
