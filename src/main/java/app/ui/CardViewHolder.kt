/*
 * Holds one card's binding and the adapter that created it.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PictureGridCardBinding

class CardViewHolder(val adapter: CardAdapter, val binding: PictureGridCardBinding) : RecyclerView.ViewHolder(binding.root)
