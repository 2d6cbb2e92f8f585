package app.sectionlist

/** The one row of a single-item section adapter (OptionAdapter mode 1): none yet, loading, or an item. */
sealed interface LogTail

/** The row shows item. */
data class ItemState(val item: Any) : LogTail

/** The row shows the loading layout. */
object LoadingState : LogTail

/** No row. */
object PlaceholderState : LogTail
