package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardBlurBinding
import com.project.rbxproject.Data.NordezaDataObject

/**
 * The library search results: one card per matching beat. A tap hands the beat to [onItemClick];
 * the lock icon shows on beats [isUnlocked] refuses.
 */
class SearchBrainwavesAdapter(
    private val onItemClick: (NordezaDataObject) -> Unit,
    private val isUnlocked: (NordezaDataObject) -> Boolean,
) : ListAdapter<NordezaDataObject, SearchBrainwavesAdapter.ResultViewHolder>(SameBeat) {

    class ResultViewHolder(val binding: CardBlurBinding) : RecyclerView.ViewHolder(binding.root)

    private object SameBeat : DiffUtil.ItemCallback<NordezaDataObject>() {
        override fun areItemsTheSame(oldItem: NordezaDataObject, newItem: NordezaDataObject) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: NordezaDataObject, newItem: NordezaDataObject) = oldItem == newItem
    }

    /** Every row is a beat card (the fragment sizes the recycled pool of this type). */
    override fun getItemViewType(position: Int): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder =
        ResultViewHolder(CardBlurBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val beat = getItem(position)
        holder.binding.nordezaTitle.text = beat.title
        holder.binding.captionText.text = beat.categoryName
        holder.binding.lockIconBlurView.visibility = if (isUnlocked(beat)) View.GONE else View.VISIBLE
        holder.binding.root.setOnClickListener { onItemClick(beat) }
    }
}
