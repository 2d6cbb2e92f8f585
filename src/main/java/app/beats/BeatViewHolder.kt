/*
 * Holds the views of one custom-beat row, looked up once when the holder is created so that
 * rebinding a recycled row needs no new searches. The listener passed in is kept with the row for
 * the adapter's use.
 */
package app.beats

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.blur.BlurView
import app.support3.ResourceAdapter
import com.project.rbxproject.R

/** A row of the custom beats list (layout adapter_item_view), written from CustomAdapter's calls. */
class BeatViewHolder(itemView: View, val listener: ResourceAdapter?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup uses !!, so a layout lacking one of these ids fails when the holder is built
     * rather than on a later bind.
     */
    val title: TextView = itemView.findViewById(R.id.beatTitle)!!
    val subtitle: TextView = itemView.findViewById(R.id.beatSubtitle)!!
    val duration: TextView = itemView.findViewById(R.id.beatDuration)!!
    val image: ImageView = itemView.findViewById(R.id.beatImage)!!
    val menuButton: View = itemView.findViewById(R.id.beatMenuButton)!!
    val layout: ViewGroup = itemView.findViewById(R.id.beatLayout)!!
    val blurView: BlurView = itemView.findViewById(R.id.beatBlurView)!!
}
