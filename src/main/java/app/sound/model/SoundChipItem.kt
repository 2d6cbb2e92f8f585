/*
 * Tag-keyed chip with a string label; the mutable isSelected is part of equals and hashCode.
 */
package app.sound.model

import androidx.annotation.StringRes

data class SoundChipItem private constructor(
    val tagKey: String,
    @StringRes val labelRes: Int,
    var isSelected: Boolean
) {
    constructor(tagKey: String, isSelected: Boolean, @StringRes labelRes: Int) : this(tagKey, labelRes, isSelected)
}
