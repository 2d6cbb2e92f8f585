/*
 * Room entity for session_custom_table holding a titled, described session and its ordered beat
 * list; the explicit Gson names fix the JSON keys regardless of the Kotlin property names.
 */
package com.project.rbxproject.room.ROOMSession

import com.google.gson.annotations.SerializedName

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
     * Left at 0 so Room assigns the next id on insert.
     */
    @SerializedName("id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @SerializedName("title")
    var title: String = title

    @SerializedName("sessionItems")
    @Keep
    var sessionItems: List<SessionCustomBeat> = sessionItems

    @SerializedName("description")
    var description: String = description
}
