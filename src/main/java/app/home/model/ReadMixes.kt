/*
 * Wraps a single MixesPageRowSpec; equality follows the spec, and toString uses a Read label.
 */
package app.home.model

data class ReadMixes(
    val spec: MixesPageRowSpec,
) {
    override fun toString(): String = "Read(spec=$spec)"
}
