package app.home.model

/** A band condition on the mix category [mixCategory]. */
data class SameMixCategory(val mixCategory: String) : BandCondition()
