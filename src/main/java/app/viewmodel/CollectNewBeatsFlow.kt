/*
 * Stores each sessions list emitted by the session repository in the view model.
 */
package app.viewmodel

class CollectNewBeatsFlow(private val state: PlayPageViewModel) {
    suspend operator fun invoke() {
        state.sessionCustomRepository.sessionFlow.collect { sessions ->
            state.sessionsWithCustomStates = sessions
        }
    }
}
