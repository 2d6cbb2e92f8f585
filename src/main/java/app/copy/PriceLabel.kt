package app.copy

import android.content.res.Resources

/** A label's built-in text from resources, and whether it shows a price. */
abstract class PriceLabel {
    abstract val isPriceVisible: Boolean
    abstract val maxTextRes: Int
    abstract fun format(resources: Resources): CharSequence
}
