/*
 * Holds one item's mutable playback and display state: title, volume, playing flag, progress,
 * original position, optional sound id, tags and image URLs.
 */
package com.project.rbxproject.Data

data class AmbientItem(
    private var mTextTitle: String,
    var volume: Float,
    var isPlaying: Boolean,
    var progress: Int,
    var originalPosition: Int,
    var soundId: String? = null,
    var isLocked: Boolean = false,
    var isNewItem: Boolean = false,
    var isAmbienceTab: Boolean = true,
    var tags: List<String> = emptyList(),
    var imageUrl: String? = null,
    var selectedImageUrl: String? = null,
) {
    /**
     * Body fields are outside the constructor, so sound, isStreaming and state are excluded from
     * the generated equals, hashCode, copy and toString, and a copy resets them to 0, false and
     * READY.
     */
    var sound = 0

    /** Set on every load by AmbientViewModel: the sound streams until it is downloaded. */
    var isStreaming = false

    var state = app.viewmodel.SoundState.READY

    /**
     * mTextTitle is a private constructor property, so this getter and setter are the only outside
     * access to it, yet it still counts in equals and copy.
     */
    fun getmTextTitle(): String = mTextTitle

    fun setmTextTitle(mTextTitle: String) {
        this.mTextTitle = mTextTitle
    }
}
