/*
 * A PriceLabel whose text comes from a plurals resource: the quantity picks which plural form the
 * locale uses, and the sample arguments fill that form's format slots.
 */
package app.copy

import android.content.res.Resources
import androidx.annotation.PluralsRes
import com.project.rbxproject.R

/**
 * Plural string resource formatted with its sample arguments.
 */
class QuantityStringText(
    @PluralsRes private val resId: Int,
    /** Quantity that selects the plural form. */
    private val quantity: Int,
    private val sampleArguments: List<String>,
    private val previewEnabled: Boolean,
) : PriceLabel() {
    /**
     * Shorthand for the offer duration plural at quantity 3, with preview off.
     */
    constructor(sampleArguments: List<String>) : this(
        resId = R.plurals.offer_duration_label,
        quantity = 3,
        sampleArguments = sampleArguments,
        previewEnabled = false,
    )

    /**
     * The price shows only when preview is enabled, so the shorthand constructor always hides it.
     */
    override val isPriceVisible: Boolean get() = previewEnabled
    override val maxTextRes: Int get() = resId
    /**
     * The quantity only chooses the form; it appears in the text only if it is also among the
     * arguments.
     */
    override fun format(resources: Resources): CharSequence =
        resources.getQuantityString(resId, quantity, *sampleArguments.toTypedArray())
}
