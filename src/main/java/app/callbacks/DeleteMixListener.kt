package app.callbacks

/**
 * What the delete-mix sheet acts on: the mix actions handler that opened it and the mix shown
 * ([targetMix]); [kind] and [flag] are as the opener passes them.
 */
class DeleteMixListener(val actionsHandler: Any, val targetMix: Any, val kind: Int, val flag: Boolean)
