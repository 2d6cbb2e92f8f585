package styles

/** Attribute sets read from a style; DIMENSION keeps text size at index 2 and line height at index 4. */
object ThemeAttrs {
    @JvmField
    val DIMENSION = intArrayOf(
        android.R.attr.textAppearance,
        android.R.attr.textColorPrimary,
        android.R.attr.textSize,
        android.R.attr.textColor,
        android.R.attr.lineHeight,
    )
}
