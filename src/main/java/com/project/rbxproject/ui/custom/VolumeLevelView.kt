package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The volume icon of the creation screen: its drawable level follows the preview volume (0 to 1). */
class VolumeLevelView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    fun setVolumeLevel(level: Float) {
        setImageLevel((level.coerceIn(0f, 1f) * 10000).toInt())
    }
}
