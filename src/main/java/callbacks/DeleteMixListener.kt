package callbacks

/** The host of the saved-mixes screen (the screen requires it on attach). */
interface DeleteMixListener
