package app.sectionlist

import adapters.OptionAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A row of OptionAdapter mode 1; parentAdapter gives back the binder that fills binding. */
class SectionItemViewHolder(val parentAdapter: OptionAdapter, val binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root)
