/*
 * Holds two per-week amount strings and an optional save percentage.
 */
package app.ui.callbacks

public data class DerivedCardFigures(
    public val monthlyPerWeekAmount: String,
    public val yearlyPerWeekAmount: String,
    public val savePercent: Int?
)
