/*
 * The adapter keeps the list it was constructed with and has no way to replace it, so the row
 * count is that list's size and no diffing takes place. Each row inflates item_timer_option and
 * gets its text and a click listener when it is bound.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.R

/**
 * Written from its caller (the breathing timer presets sheet): one row per duration text; a tap
 * hands the row's text to [onSelected].
 */
class TimerOptionsAdapter(
    private val options: List<String>,
    private val context: Context,
    private val onSelected: (String) -> Unit,
) : RecyclerView.Adapter<TimerOptionsAdapter.OptionHolder>() {

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout without timer_option_text fail when the holder is created.
         */
        val label: TextView = view.findViewById<TextView>(R.id.timer_option_text)!!
    }

    /**
     * Inflates with the constructor's context, not parent.context, so the row takes that context's
     * theme.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(LayoutInflater.from(context).inflate(R.layout.item_timer_option, parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        holder.label.text = option
        // The click captures this bind's text, so a recycled row reports the option it now shows.
        holder.itemView.setOnClickListener { onSelected(option) }
    }

    /**
     * With an empty list the sheet shows no rows and no click can fire.
     */
    override fun getItemCount(): Int = options.size
}
