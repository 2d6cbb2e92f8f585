/*
 * Re-fetches explore content after connectivity returns, in three separate steps: beat sections,
 * then mixes, then insights. Each step catches and logs its own exception, so a failure in one
 * still lets the later steps run.
 */
package app.viewmodel

import android.util.Log

internal suspend fun NetworkRecoveryJob(viewModel: ExploreViewModel) {
        // Beats: re-fetch only if top-ranked is missing or any section is empty.
        val beatSectionsEmpty =
            listOf(
                viewModel.sleepBeatsFlow.value,
                viewModel.focusBeatsFlow.value,
                viewModel.meditationBeatsFlow.value,
                viewModel.healBeatsFlow.value,
                viewModel.moodBeatsFlow.value,
                viewModel.mindBeatsFlow.value,
                viewModel.bodyBeatsFlow.value,
                viewModel.pureToneBeatsFlow.value,
                viewModel.spiritBeatsFlow.value,
                viewModel.releaseBeatsFlow.value
            ).any { it.isNullOrEmpty() }
        // Top-ranked counts as missing only when null; an empty list does not trigger a reload
        // here.
        val topRankedEmpty = viewModel.topRankedBeatsFlow.value == null
        if (beatSectionsEmpty || topRankedEmpty) {
            try {
                viewModel.loadAll()
            } catch (e: Exception) {
                Log.e("ExploreViewModel", "Network-recovery beat sections refresh failed", e)
            }
        }

        // Mixes: always re-requested on reconnect.
        try {
            // Called with true, whereas the MixesViewModel startup and reconnect refreshes pass
            // false.
            viewModel.firestoreMixRepository.refreshMixes(true)
        } catch (e: Exception) {
            Log.e("ExploreViewModel", "Network-recovery mixes refresh failed", e)
        }

        // Insights: re-attempt only if there are none.
        val insightsEmpty = viewModel.insightsState.value?.first.isNullOrEmpty()
        // A null state, a null first element or an empty one all count as empty.
        if (insightsEmpty) {
            try {
                viewModel.insightsRepository.refreshQuotes()
            } catch (e: Exception) {
                Log.e("ExploreViewModel", "Network-recovery insights refresh failed", e)
            }
        }
    }
