package app.core

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import app.pictures.PictureLayout
import app.popularity.SoundLibrary
import com.bumptech.glide.Glide
import com.project.rbxproject.R

/** The picture of one step of a custom session: the beat it plays (written from CustomAdapter's calls). */
data class PictureRef(val contentId: String?, val title: String)

object PictureLoader {
    /** The beat's image address, or the placeholder when the beat has none (a custom beat). */
    fun resolveSource(resources: Resources, library: SoundLibrary, reference: PictureRef): Any =
        reference.contentId?.let { library.getNordezaImageUrl(it) } ?: R.drawable.placeholder

    fun load(view: View, reference: PictureRef, library: SoundLibrary, layout: PictureLayout, cornerDp: Int) {
        val imageView = view as? ImageView ?: return
        Glide.with(imageView).load(resolveSource(view.resources, library, reference)).centerCrop().into(imageView)
        layout.loaded++
    }
}
