package adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

// ViewHolder
 class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
