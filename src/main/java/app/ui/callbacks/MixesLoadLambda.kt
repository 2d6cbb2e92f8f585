package app.ui.callbacks

/** Predicates on a loading flag; kind 2 passes once the sounds are loaded. */
fun MixesLoadLambda(kind: Int): suspend (Boolean) -> Boolean = { loaded -> loaded }
