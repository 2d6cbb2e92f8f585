package app.ui.callbacks

/** The host that the mix list asks to play a saved mix; MainActivity is the only one. */
interface MixActivityHolder
