package sheets

/**
 * Receives the secondary button of the mix-already-exists sheet (written from its callers).
 */
interface MixAlreadyExistViewModel {
    fun onSecondaryAction()
}
