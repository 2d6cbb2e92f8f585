/*
 * Holds one ambient sound record as stored in Firestore and turns it into an AmbientItem for the
 * UI. The PropertyName annotations on both getter and setter keep the "is" prefix in the stored
 * keys for the Boolean flags, so reads and writes use the same names. Only toAmbientItem links the
 * record to the rest of the program.
 */
package com.project.rbxproject.network.models

import app.audio2.VolumeConverter
import com.bumptech.glide.d_2
import com.google.firebase.firestore.PropertyName
import com.project.rbxproject.Data.AmbientItem
import timestamp.Timestamp

/**
 * Every property has a default, giving the no-argument constructor Firestore's object mapping
 * needs; a record without tags falls back to the single tag "All".
 */
data class ApiAmbientSound(
    var id: String = "",
    var title: Map<String, String> = emptyMap(),
    var imageUrl: String? = null,
    var selectedImageUrl: String? = null,
    @get:PropertyName("isLocked")
    @set:PropertyName("isLocked")
    var isLocked: Boolean = false,
    @get:PropertyName("isNew")
    @set:PropertyName("isNew")
    var isNew: Boolean = false,
    var tags: List<String> = listOf("All"),
    @get:PropertyName("isMusic")
    @set:PropertyName("isMusic")
    var isMusic: Boolean = false,
    var createdAt: Timestamp? = null,
    var order: Int = 0,
    var category: String? = null,
    @get:PropertyName("isLocal")
    @set:PropertyName("isLocal")
    var isLocal: Boolean? = false,
    var popularityScore: Int? = 0
) {

    /**
     * The locale, "en" unless given, goes with the title map to d_2 for the display title, and
     * order becomes originalPosition for the item.
     */
    fun toAmbientItem(locale: String = "en"): AmbientItem {
        // Volume starts at 50: progress keeps the raw value, volume the VolumeConverter result.
        // Non-music belongs on the ambience tab; createdAt, category, isLocal and popularityScore
        // are dropped.
        return AmbientItem(
            mTextTitle = d_2.getLocalizedOrEmpty(locale, this.title),
            volume = VolumeConverter.progressToVolume(50),
            isPlaying = false,
            progress = 50,
            originalPosition = this.order,
            soundId = this.id,
            isLocked = this.isLocked,
            isNewItem = this.isNew,
            isAmbienceTab = !this.isMusic,
            tags = this.tags,
            imageUrl = this.imageUrl,
            selectedImageUrl = this.selectedImageUrl
        )
    }

    // The local file is named after the sound id.
    val localFileName: String
        get() = this.id
}
