package app.util

import app.sound.model.MixWithComponents

/** The ids of a list of mixes. */
object MixIds {
    fun of(mixes: List<MixWithComponents>): Set<String> = mixes.mapTo(LinkedHashSet()) { it.id }
}
