package app.home.model

import com.project.rbxproject.Data.NordezaDataObject

// A nordeza beat as a playable item.
data class Beat(
    val beat: NordezaDataObject,
) : PlayableItem()
