/*
 * One guide entry, keyed by id, with title, description and image given as resource IDs.
 */
package app.sound.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class GuideItem(
    val id: String,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    @DrawableRes val imageRes: Int,
    val actionId: Int? // Optional action ID
)
