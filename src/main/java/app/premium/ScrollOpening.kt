/*
 * Pairs a scrollY value with a chosen KeyedTargetEvent; toString labels it Opening.
 */
package app.premium

internal data class ScrollOpening(val scrollY: Int, val choice: KeyedTargetEvent) {
    override fun toString(): String = "Opening(scrollY=$scrollY, choice=$choice)"
}
