package app.sheets

/** The host that the play-page sheet asks to dismiss it and change screens; MainActivity is the only one. */
interface DismissBottomSheetListener {
    fun navigateToFragment(name: String)
}
