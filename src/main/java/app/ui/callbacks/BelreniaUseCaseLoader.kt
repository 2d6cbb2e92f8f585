/*
 * Points the fragment's exercises at its catalog's exercise list, on whatever dispatcher the
 * caller uses.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BelreniaFragment

class BelreniaUseCaseLoader(private val fragment: BelreniaFragment) {
    suspend operator fun invoke() {
        fragment.exercises = fragment.catalog.exercises
    }
}
