/*
 * Describes a row by id, category and mix IDs, with two nullable per-language text maps.
 */
package app.home.model

data class MixesPageRowSpec(
    val id: String,
    val category: MixCategory,
    val titleByLanguage: Map<String, String>?,
    val subtitleByLanguage: Map<String, String>?,
    val mixIds: List<String>,
)
