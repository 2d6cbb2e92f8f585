package com.project.rbxproject.room.ROOMSession

import M6.b_2

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat

import java.io.Serializable

@Entity(tableName = "session_custom_table")
class SessionCustom(
    title: String,
    sessionItems: List<SessionCustomBeat>,
    description: String
) : Serializable {

    /**
     * Left at 0 so that Room treats the key as unset and generates one on insert.
     */
    @b_2("id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @b_2("title")
    var title: String = title

    @b_2("sessionItems")
    @Keep
    var sessionItems: List<SessionCustomBeat> = sessionItems

    @b_2("description")
    var description: String = description
}
