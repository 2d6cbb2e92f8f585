/*
 * Bundles what updateProgressIcon applies: icon visibility and drawable, container visibility,
 * interactivity and animation mode.
 */
package app.analytics

data class SeekbarIconState(
    val progressIconVisible: Boolean,
    val progressIconDrawable: Int,
    val volumeContainerVisibility: Int,
    val volumeContainerInteractive: Boolean,
    val animateContainer: AnimateContainerMode,
)
