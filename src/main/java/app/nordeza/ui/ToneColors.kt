package app.nordeza.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.project.rbxproject.R

/**
 * Written from its caller (the pure-tone rows of the beat list): the card colour of each solfeggio
 * pure tone, read once from the colour resources tone_174 ... tone_963.
 */
class ToneColors(context: Context) {
    val color174: Int = ContextCompat.getColor(context, R.color.tone_174)
    val color285: Int = ContextCompat.getColor(context, R.color.tone_285)
    val color396: Int = ContextCompat.getColor(context, R.color.tone_396)
    val color417: Int = ContextCompat.getColor(context, R.color.tone_417)
    val color528: Int = ContextCompat.getColor(context, R.color.tone_528)
    val color639: Int = ContextCompat.getColor(context, R.color.tone_639)
    val color741: Int = ContextCompat.getColor(context, R.color.tone_741)
    val color852: Int = ContextCompat.getColor(context, R.color.tone_852)
    val color963: Int = ContextCompat.getColor(context, R.color.tone_963)
}
