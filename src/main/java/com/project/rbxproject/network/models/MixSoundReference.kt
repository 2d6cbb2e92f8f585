package com.project.rbxproject.network.models

/**
 * Sound or ambience reference in a mix with volume
 */
data class MixSoundReference(
    var id: String = "",
    var volume: Int = 50 // Volume is an Int type
)
