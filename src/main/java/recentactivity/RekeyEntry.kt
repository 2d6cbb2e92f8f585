/*
 * Describes moving one stored entry from one content id to another.
 */
package recentactivity

data class RemoteMixContentIdRekey(
    val entryId: Long,
    val oldContentId: String,
    val newContentId: String
)
