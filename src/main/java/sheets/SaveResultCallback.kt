package sheets

/**
 * Receives the title the save-item sheet accepted (written from its callers).
 */
interface SaveResultCallback {
    fun onResult(title: String)
}
