package app.home.model

import app.sound.model.MixWithComponents

// The mixes to show, plus an optional pick to persist.
internal data class Pick(
    val mixes: List<MixWithComponents>,
    val pickToSave: SavedPick?,
)
