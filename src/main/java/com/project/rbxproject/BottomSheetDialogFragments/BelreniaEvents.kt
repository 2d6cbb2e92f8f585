package com.project.rbxproject.BottomSheetDialogFragments

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

// Written from their caller (the breathing sound sheet): the breathing player's fade steps and
// whether a breathing session runs.

object BelreniaEventBus {
    val events = MutableSharedFlow<BelreniaEvent>(extraBufferCapacity = 16)
}

sealed class BelreniaEvent {
    data class FadeStep(val percent: Int) : BelreniaEvent()
}

object BelreniaSessionState {
    val isSessionRunning = MutableStateFlow(false)
}
