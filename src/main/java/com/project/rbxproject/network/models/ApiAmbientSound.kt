package com.project.rbxproject.network.models

import app.pipeline.FieldName
import audio.VolumeMapper
import com.bumptech.glide.d_2
import com.project.rbxproject.Data.AmbientItem
import timestamp.Timestamp

/**
 * Every property has a default, allowing construction with no arguments; FieldName pins the
 * Boolean flags to their "is" names.
 */
data class ApiAmbientSound(
    var id: String = "",
    var title: Map<String, String> = emptyMap(),
    var imageUrl: String? = null,
    var selectedImageUrl: String? = null,
    @get:FieldName("isLocked")
    @set:FieldName("isLocked")
    var isLocked: Boolean = false,
    @get:FieldName("isNew")
    @set:FieldName("isNew")
    var isNew: Boolean = false,
    var tags: List<String> = listOf("All"),
    @get:FieldName("isMusic")
    @set:FieldName("isMusic")
    var isMusic: Boolean = false,
    var createdAt: Timestamp? = null,
    var order: Int = 0,
    var category: String? = null,
    @get:FieldName("isLocal")
    @set:FieldName("isLocal")
    var isLocal: Boolean? = false,
    var popularityScore: Int? = 0
) {

    fun toAmbientItem(locale: String = "en"): AmbientItem {
        // Volume starts at 50: lastChangeVolume keeps the raw value, defaultVolume the
        // VolumeMapper result. Non-music becomes a sound effect; createdAt, category, isLocal and
        // popularityScore are dropped.
        return AmbientItem(
            name = d_2.t(locale, this.title),
            defaultVolume = VolumeMapper.map(50),
            isFavorite = false,
            lastChangeVolume = 50,
            initialOrder = this.order,
            fileName = this.id,
            isLocked = this.isLocked,
            isNew = this.isNew,
            isSoundEffect = !this.isMusic,
            tags = this.tags,
            imageUrl = this.imageUrl,
            selectedImageUrl = this.selectedImageUrl
        )
    }

    // The local file is named after the sound id.
    val localFileName: String
        get() = this.id
}
