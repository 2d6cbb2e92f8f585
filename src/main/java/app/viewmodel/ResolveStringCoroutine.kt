package app.viewmodel

// Resolves a content id string through the nordeza repository.
internal suspend fun HomeViewModel.resolveStringCoroutine(magnetContentId: String): NordezaEntity? {
    // Repository exceptions are not caught here and reach the caller.
    return nordezaRepository.getBeatRightPosition(magnetContentId)
}
