package app.audio

import androidx.lifecycle.viewModelScope
import app.mixes.MixWriteCallable
import androidx.room.CoroutinesRoom
import app.viewmodel.mixRenameActivityUpdate
import com.bumptech.glide.d_2
import com.project.rbxproject.room.Mixes.MixDatabase_Impl
import com.project.rbxproject.room.Mixes.MixObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateMixTitleAction(
    private val event: MixSaveMode,
    private val owner: MixActionsHandler,
    private val mix: MixObject,
    private val newTitle: String,
    private val host: MixHost,
    private val requestId: Int,
) {
    suspend operator fun invoke() {
        val viewModel = owner.playPageViewModel
        try {
            // Only CustomItemClickListener and UpdateExistingMix are handled. Any other event
            // throws, and the finally block still clears the loading flag.
            val mixId = when (event) {
                is CustomItemClickListener -> owner.customMixViewModel.mixRepository.addMixAndGetId(mix).toInt()
                is UpdateExistingMix -> {
                    val searchQuery = viewModel.searchQueryLive.value
                    val mixDao = owner.customMixViewModel.mixRepository.mixDao
                    CoroutinesRoom.execute(mixDao.database as MixDatabase_Impl, true, MixWriteCallable(mixDao, mix, 2))
                    // The rename update is launched in the view model's scope and not awaited. The
                    // search query is read before the write.
                    viewModel.viewModelScope.launch { viewModel.mixRenameActivityUpdate(event.mixId, newTitle, searchQuery) }
                    event.mixId
                }

                else -> throw NoWhenBranchMatchedException()
            }
            withContext(Dispatchers.Main) {
                // Runs on the main thread. A new mix uses the id from addMixAndGetId; an update reuses
                // the event's mixId.
                MixSaveAction(mix, mixId, owner, newTitle, event, host, requestId)()
            }
        } finally {
            // Cleared whether the save succeeds or throws.
            viewModel.isLoadingLive.value = false
        }
    }
}
