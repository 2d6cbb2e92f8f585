/*
 * Holds a row view whose title_text_view is looked up once at construction; the !! throws if the
 * layout lacks that view.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView

import android.view.View
import android.widget.TextView

import com.project.rbxproject.R

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.title_text_view)!!
}
