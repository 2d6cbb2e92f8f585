/*
 * Pairs a category name with the pure tone found for it, or null when none was found.
 */
package app.nordeza

import com.project.rbxproject.Data.NordezaDataObject

data class PureToneResult(
        val pureTone: NordezaDataObject?,
        val requestedCategory: String,
) {
    /**
     * Multiplies the category hash by 31 and adds the tone hash, with a null tone counting as 0.
     */
    override fun hashCode(): Int =
            requestedCategory.hashCode() * 31 + (pureTone?.hashCode() ?: 0)

    override fun toString(): String =
            "PureToneResult(requestedCategory=$requestedCategory, pureTone=$pureTone)"
}
