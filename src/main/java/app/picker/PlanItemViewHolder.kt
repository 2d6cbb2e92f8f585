/*
 * Holds one settings row's binding for PlanAdapter. At construction it attaches a
 * DispatchingClickListener built from the adapter, the number 3 and this holder to the row button.
 */
package app.picker

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.DispatchingClickListener
import app.ui.binding.MainScreenBinding
import android.widget.TextView
import com.project.rbxproject.R

/**
 * Handles the item content.
 */
class PlanItemViewHolder(
    val adapter: PlanAdapter,
    val binding: MainScreenBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.button.setOnClickListener(
            DispatchingClickListener(
                adapter,
                3,
                this
            )
        )
    }

    /**
     * Shared by the full bind and the live_subtitle payload, so every plain subtitle gets the same
     * visibility and color.
     */
    fun showSubtitle(subtitle: String) {
        val toolbarView = binding.scrollCarousel as TextView
        toolbarView.visibility = ConstraintLayout.VISIBLE
        toolbarView.text = subtitle
        toolbarView.setTextColor(
            ContextCompat.getColor(
                binding.root.context,
                R.color.active
            )
        )
    }
}
