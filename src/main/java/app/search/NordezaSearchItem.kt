package app.search

import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.room.ROOMcustom.BeatCustom

/**
 * One searchable entry of the session beat search: a library beat or one of the user's beats.
 */
sealed class NordezaSearchItem {
    data class Beat(val beat: NordezaDataObject) : NordezaSearchItem()

    data class CustomBeat(val beat: BeatCustom) : NordezaSearchItem()
}
