package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.mixes.MixRepository
import app.repository.RecommendationRepository

/**
 * Exposes the stored mixes and a loading flag. `nordezaRepository` is unused.
 */
class MixViewModel(
    val mixRepository: MixRepository,
    nordezaRepository: RecommendationRepository,
) : ViewModel() {

    /**
     * The same mixes object the repository exposes.
     */
    val mixes = mixRepository.mixes

    /**
     * Public and mutable; starts false and callers set it.
     */
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)

    /** Set while a saved mix is being deleted. */
    val isDeletingMix: MutableLiveData<Boolean> = MutableLiveData(false)
}
