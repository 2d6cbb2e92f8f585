package app.sheets

/** The host that the play-page sheet reports beat volume changes to; MainActivity is the only one. */
interface NordezaVolumeListener
