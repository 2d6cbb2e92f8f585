package app.viewmodel

import com.project.rbxproject.room.Mixes.MixObject

/**
 * Saves a mix through the repository of the owning [MixViewModel].
 */
internal class MixSaveLambda(
    /** The enclosing MixViewModel. */
    private val owner: MixViewModel,
    /** The mix to persist. */
    private val mix: MixObject,
) {

    /**
     * Suspends until addMix returns; any exception from it reaches the caller.
     */
    suspend fun save() {

        owner.mixRepository.addMix(mix)
    }
}
