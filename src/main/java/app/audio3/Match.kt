package app.audio3

import com.project.rbxproject.Data.AmbientItem

// Links a saved index to its matching catalog item.
internal data class Match(val savedIndex: Int, val catalogItem: AmbientItem)
