package app.home.model

import app.sound.model.MixWithComponents

// A mix as a playable item.
data class Mix(
    val mix: MixWithComponents,
) : PlayableItem()
