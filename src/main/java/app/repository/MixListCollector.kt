package app.repository

import kotlinx.coroutines.flow.first

/**
 * No timeout: a caller waits for as long as the mixes list stays empty.
 */
class MixListCollector(private val owner: MixRepository) {
    // Suspends until the mixes flow holds a non-empty list and returns it.
    suspend fun collectMixes() =
        owner.mixesFlow.first { mixes -> mixes.isNotEmpty() }
}
