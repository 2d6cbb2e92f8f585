package com.project.rbxproject.network.models

import com.bumptech.glide.d_2
import com.google.firebase.firestore.PropertyName
import timestamp.Timestamp

/**
 * Mix document
 * Represents a combination of a beat and ambient sounds
 */
data class ApiMix(
    var id: String = "",
    var title: Map<String, String> = emptyMap(), // Keyed by language code
    var description: Map<String, String>? = null, // Keyed by language code
    var imageUrl: String? = null,
    var beatReference: MixBeatReference? = null,
    var ambientSoundReferences: List<MixSoundReference> = emptyList(),
    var categoryName: String = "",
    @get:PropertyName("isNew") @set:PropertyName("isNew") var isNew: Boolean = false,
    var toneType: String? = null,
    @get:PropertyName("isLocked") @set:PropertyName("isLocked") var isLocked: Boolean = false,
    var order: Int = 0,
    var createdAt: Timestamp? = null,
    var updatedAt: Timestamp? = null
) {
    /**
     * Returns the localized description
     * @param locale Language code (e.g., "en", "es")
     */
    fun getLocalizedDescription(locale: String = "en"): String? {
        // Unlike title, the description map itself may be null, so this lookup returns a nullable
        // String and callers must handle no description.
        return d_2.getLocalizedString(locale, description)
    }
    
    /**
     * Returns the localized title
     * @param locale Language code (e.g., "en", "es")
     */
    fun getLocalizedTitle(locale: String = "en"): String {
        // The title map is never null but may be empty, and this lookup always returns a non-null
        // String.
        return d_2.getLocalizedOrEmpty(locale, title)
    }
}
