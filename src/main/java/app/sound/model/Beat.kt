package app.sound.model

import com.project.rbxproject.Data.NordezaDataObject

/**
 * Represents a beat list item.
 */
data class Beat(val beat: NordezaDataObject) : ListItem()
