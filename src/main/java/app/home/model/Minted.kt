/*
 * A beat variant that carries only a URL string, compared by value.
 */
package app.home.model

data class Minted(val url: String) : BeatVariant()
