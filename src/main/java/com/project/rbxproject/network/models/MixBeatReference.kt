package com.project.rbxproject.network.models

/**
 * Beat reference in a mix with volume
 */
data class MixBeatReference(
    var beatId: String = "",
    var volume: Int = 50 // Volume is an Int type (50, not 50.0)
)
