package app.sheets

/** The host that the play-page sheet lets toggle playback; MainActivity is the only one. */
interface ToggleButtonListener
