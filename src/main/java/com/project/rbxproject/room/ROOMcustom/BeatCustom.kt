package com.project.rbxproject.room.ROOMcustom

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "beat_custom_table")
class BeatCustom(
    var title: String,
    var description : String,
    var carrierHolder: String,
    var beatHolder: String
) {
    /**
     * A value of 0 means unassigned, and Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Int = 0
    var randomUUID : String? = null
    var toneType : String? = null
}
