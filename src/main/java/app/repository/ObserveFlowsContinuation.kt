/*
 * Combines the recommendations and ambient-sound flows, tagged 0 and 1, and delivers their changes
 * to a RepositoryCallback bound to this repository.
 */
package app.repository

import app.callbacks.RepositoryCallback

private suspend fun MixRepository.observeFlows() {
    val beatsFlow = J8.w_2(J8.X_2(nordezaRepository.recommendationsState), 0)
    val soundsFlow = J8.w_2(J8.X_2(ambientSoundRepository.ambientSoundsFlow), 0)
    J8.c0_2.t(RepositoryChangeFlow(beatsFlow, 0), RepositoryChangeFlow(soundsFlow, 1))
        .a(RepositoryCallback(24, this))
}
