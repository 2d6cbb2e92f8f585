/*
 * Bundles chosen row specs with their origin, two nullable rejection strings and skipped rows.
 */
package app.home.model

data class MixesPageRowsChoice(
    val rows: List<MixesPageRowSpec>,
    val origin: MixesOrigin,
    val publishedRejection: String?,
    val bundledRejection: String?,
    val skippedRows: List<String>,
)
