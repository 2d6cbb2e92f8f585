/*
 * Applies each content-id rekey to its stored remote-mix entry through the repository's dao, and
 * returns only the rekeys it actually applied.
 */
package recentactivity

class RekeyEntriesBlock(
    private val contentIdRekey: ArrayList<RemoteMixContentIdRekey>,
    private val recentActivityRepository: RecentActivityRepository
) {
    suspend operator fun invoke(): List<RemoteMixContentIdRekey> {
        val shifted = mutableListOf<RemoteMixContentIdRekey>()
        
        for (rekeyEntry in contentIdRekey) {
            val entry = recentActivityRepository.dao.getEntryById(rekeyEntry.entryId)
            
            // Missing entries, non-mixes and local mixes are skipped, and the old id must still
            // match, so a stale rekey does nothing.
            if (entry != null && entry.isMix && entry.isRemoteMix) {
                if (entry.contentId == rekeyEntry.oldContentId) {
                    // Check if newContentId exists
                    val existing = recentActivityRepository.dao.findMixByContent(rekeyEntry.newContentId, true)
                    // If a remote mix already holds the new id, this rekey is skipped and left out
                    // of the result.
                    if (existing == null) {
                        val updated = entry.copy(contentId = rekeyEntry.newContentId)
                        recentActivityRepository.dao.update(updated)
                        shifted.add(rekeyEntry)
                    }
                }
            }
        }
        
        return shifted
    }
}
