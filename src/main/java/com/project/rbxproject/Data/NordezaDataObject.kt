/*
 * An immutable record of one entry with carrier and beat frequencies, category, and lock and new
 * flags; longDescription, imageUrl and goals may be omitted.
 */
package com.project.rbxproject.Data

data class NordezaDataObject(
    val title: String,
    val description: String,
    val longDescription: String? = null,
    val carrierFrequency: Float,
    val beatFrequency: Float,
    val id: String,
    val categoryName: String,
    val isLocked: Boolean,
    val isNew: Boolean,
    val imageUrl: String? = null,
    val goals: List<String> = emptyList()
)
