/*
 * One page row: id, title, subtitle, content and a showsSkeletonWhileLoading flag, compared by
 * value.
 */
package app.home.model

data class MixesPageRow(
    val id: String,
    val title: String,
    val subtitle: String,
    val content: MixesRowContent,
    val showsSkeletonWhileLoading: Boolean,
)
