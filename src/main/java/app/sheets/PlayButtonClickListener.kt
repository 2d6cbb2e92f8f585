package app.sheets

/** The host that handles the play-page sheet's play button; MainActivity is the only one. */
interface PlayButtonClickListener
