/*
 * Loads home recommendations: it reads an experiment pin and a first-launch flag on IO, stores
 * both in the view model, then picks a source. Only a MIXES source starts combining five flows
 * into pick snapshots, built on Default and passed to the view model; collect suspends while they
 * emit.
 */
package app.viewmodel

import app.home.model.HomeRecSource
import app.repository.SubscriptionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * UseCase for loading home content from multiple sources.
 */
class LoadHomeContent(private val viewModel: HomeViewModel) {
    
    suspend operator fun invoke() {
        // The pin is stored before the flag lookup starts.
        val experimentPin = withContext(Dispatchers.IO) {
            HomeRecExperimentPinCoroutine(viewModel).invoke()
        }

        // Store experiment pin
        viewModel.mixPickSource.value = experimentPin

        val firstLaunchDefaultFill = withContext(Dispatchers.IO) {
            IconState(viewModel).invoke()
        }

        viewModel.pickFilledSource.value = firstLaunchDefaultFill
        
        // A first-launch default fill forces BEATS over the experiment's source
        val persistedPickSource = firstLaunchDefaultFill.let { 
            // A true flag gives BEATS even if the pin says MIXES, so nothing is collected.
            if (it) HomeRecSource.BEATS else experimentPin.source 
        }

        if (persistedPickSource == HomeRecSource.MIXES) {
            val firestoreSource = viewModel.firestoreMixRepository.getMixesFlow()
            val subscriptionRepository = viewModel.subscriptionRepository as SubscriptionRepository
            val subscriptionSource = subscriptionRepository.entitlementFlow
            val productsSource = subscriptionRepository.priceFlow
            val syncStatusSource = viewModel.resourceManager.observeAllResources()
            val refreshSource = viewModel.refreshAttempts

            // Emits once all five flows have emitted, then on each later emission; the products
            // and refresh values only trigger a rebuild.
            combine(
                firestoreSource,
                subscriptionSource,
                productsSource,
                syncStatusSource,
                refreshSource
            ) { mixes, isPremium, _, syncStatus, _ ->
                val allSound = viewModel.allSound

                // experimentPin is MIXES here to match the branch, and allSound is reread on each
                // emission.
                computePickSnapshot(
                    sources = buildPlaylistItems(
                        allSound = allSound,
                        firestorePlaylists = mixes,
                        syncStatus = syncStatus,
                        clickActionsMap = viewModel.clickActionsMap
                    ),
                    experimentPin = HomeRecSource.MIXES,
                    refreshTrigger = viewModel.pickRefreshTrigger
                )
            }
            .flowOn(Dispatchers.Default)
            .collect { recommendedItems ->
                viewModel.updatePickState(recommendedItems)
            }
        }
    }
}
