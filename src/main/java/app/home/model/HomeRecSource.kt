/*
 * The home recommendation arm; resolveUnpinned picks MIXES only for a published "mixes" source.
 */
package app.home.model

enum class HomeRecSource(val value: String) {
    BEATS("beats"),
    MIXES("mixes"),
}
