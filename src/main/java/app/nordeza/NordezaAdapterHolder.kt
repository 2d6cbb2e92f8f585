package app.nordeza

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.Data.NordezaDataObject

/**
 * Written from its caller (KeyedTargetEvent kind 2, a tap on a beat row): the list that holds the
 * beats and hands a tapped one on.
 */
interface NordezaAdapterHolder {
    fun itemAt(position: Int): Any?
    fun onNordezaClick(item: NordezaDataObject)
}

/** Written from its caller (KeyedTargetEvent kind 2): a beat row of a [NordezaAdapterHolder]'s list. */
open class NordezaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
