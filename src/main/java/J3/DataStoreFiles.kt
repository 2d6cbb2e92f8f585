package J3

import android.content.Context
import app.sound.model.SoundCatalog

/** The tag line of a sound row. */
object DataStoreFiles {
    /** The sound's tags in the app's language, joined by commas: ["Rain", "Calm"] gives "Rain, Calm". */
    @JvmStatic
    fun formatTags(context: Context, tags: List<String>?): String =
        tags.orEmpty().joinToString(", ") { tag -> SoundCatalog.tagLabelResIds[tag]?.let(context::getString) ?: tag }
}
