/*
 * Compose-stable pairing of an optional locale with whether it is selected.
 */
package app.core

import androidx.compose.runtime.Immutable
import java.util.Locale

@Immutable
data class LanguageRow(
    val locale: Locale?,
    val selected: Boolean,
)
