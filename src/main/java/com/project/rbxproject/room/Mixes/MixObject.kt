package com.project.rbxproject.room.Mixes

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.PlayPageNordeZaObject

/** A saved mix: the beat that played, its volume, and the ambient sounds with theirs. */
@Entity(tableName = "mix_table")
data class MixObject(
    @PrimaryKey(autoGenerate = true) var mixId: Int?,
    var mixTitle: String,
    var nordeZaObject: PlayPageNordeZaObject?,
    var nordeZaVolumeProgress: Int?,
    var ambientItems: List<AmbientItem>,
    var isBinauralBeatSelected: Boolean,
    var totalSounds: Int,
)
