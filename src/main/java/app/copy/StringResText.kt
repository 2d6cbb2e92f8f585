/*
 * A PriceLabel backed by one string resource; it shows the price only when preview is enabled.
 */
package app.copy

import android.content.res.Resources
import androidx.annotation.StringRes

class StringResText(
    @StringRes private val resId: Int,
    private val sampleArguments: List<String> = emptyList(),
    private val previewEnabled: Boolean = false,
) : PriceLabel() {
    override val isPriceVisible: Boolean get() = previewEnabled
    override val maxTextRes: Int get() = resId
    /**
     * Without arguments, getText keeps any styling; with arguments, getString returns formatted
     * plain text.
     */
    override fun format(resources: Resources): CharSequence = if (sampleArguments.isEmpty()) {
        resources.getText(resId)
    } else {
        resources.getString(resId, *sampleArguments.toTypedArray())
    }
}
