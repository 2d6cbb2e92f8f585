package app.ui

import Q1.y0_2
import app.ui.binding.PictureGridCardBinding

/**
 * Keeps the adapter so the bound click listener can receive it.
 */
class CardViewHolder(val adapter: CardAdapter, val binding: PictureGridCardBinding) : y0_2(binding.root)
