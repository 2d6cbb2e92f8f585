package app.home.model

/** A band condition on the beat category [beatCategory]. */
data class SameBeatCategory(val beatCategory: String) : BandCondition()
