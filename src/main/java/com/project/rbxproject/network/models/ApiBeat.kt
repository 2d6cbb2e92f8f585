/*
 * Holds one beat record whose text fields are maps keyed by locale, alongside frequencies, flags
 * and timestamps, and turns it into a NordezaDataObject for a single locale. Every constructor
 * parameter has a default, so Kotlin generates the no-argument constructor that Firestore
 * deserialization needs.
 */
package com.project.rbxproject.network.models

import com.bumptech.glide.d_2
import com.project.rbxproject.Data.NordezaDataObject
import com.google.firebase.firestore.PropertyName
import timestamp.Timestamp

/**
 * The paired PropertyName annotations keep the Firestore field names as "isLocked", "isNew" and
 * "isDeleted" instead of the bean-derived names without the "is" prefix.
 */
data class ApiBeat(
    var id: String = "",
    var title: Map<String, String> = emptyMap(),
    var description: Map<String, String> = emptyMap(),
    var longDescription: Map<String, String> = emptyMap(),
    var carrierFrequency: Float = 0f,
    var beatFrequency: Float = 0f,
    var categoryName: Map<String, String> = emptyMap(),
    var imageUrl: String? = null,
    @get:PropertyName("isLocked") @set:PropertyName("isLocked") var isLocked: Boolean = false,
    @get:PropertyName("isNew") @set:PropertyName("isNew") var isNew: Boolean = false,
    @get:PropertyName("isDeleted") @set:PropertyName("isDeleted") var isDeleted: Boolean = false,
    var createdAt: Timestamp? = null,
    var updatedAt: Timestamp? = null,
    var tags: List<String> = emptyList(),
    var goals: List<String> = emptyList(),
    var order: Int = 0,
    var popularityScore: Int? = 0
) {
    // Returns null when no title is available for the locale
    fun toNordezaObject(locale: String = "en"): NordezaDataObject? {
        // The title is resolved first so that a missing title stops the conversion before anything
        // else is built.
        val title = d_2.getLocalizedString(locale, this.title) ?: return null
        // Arguments are positional and must follow NordezaDataObject's constructor order. A blank
        // long description becomes null. Timestamps, tags, order, popularityScore and isDeleted
        // are not carried over.
        return NordezaDataObject(
            title,
            d_2.getLocalizedOrEmpty(locale, this.description),
            d_2.getLocalizedOrEmpty(locale, this.longDescription).takeIf { it.isNotBlank() },
            this.carrierFrequency,
            this.beatFrequency,
            this.id,
            d_2.getLocalizedOrEmpty(locale, this.categoryName),
            this.isLocked,
            this.isNew,
            this.imageUrl,
            this.goals
        )
    }
}
