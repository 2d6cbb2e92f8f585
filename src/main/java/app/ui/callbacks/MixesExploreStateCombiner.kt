package app.ui.callbacks

/** The mixes, whether the sounds are loaded and the subscription flag, as MixesExploreObserver kind 1 reads them. */
fun MixesExploreStateCombiner(mixes: Any?, loaded: Boolean, premium: Boolean): Triple<Any?, Boolean, Boolean> =
    Triple(mixes, loaded, premium)
