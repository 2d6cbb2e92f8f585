/*
 * Wraps each stored category string in a SameBeatCategory, through one shared function-typed
 * factory instance.
 */
package app.home.model

/**
 * Creates layers from stored category strings.
 */
class LayerFromStringFactory : (String) -> SameBeatCategory {
    companion object { val layerFactory = LayerFromStringFactory()}
    override fun invoke(string: String): SameBeatCategory {
        val layer = SameBeatCategory(string)
        return layer
    }
}
