package sheets

/**
 * Receives the primary button of the mix-already-exists sheet (written from its callers).
 */
interface SearchQuery {
    fun onPrimaryAction()
}
