package app.sectionlist

import android.view.View
import app.audio.DispatchingClickListener

class ItemViewHolder(adapter: ItemAdapter, binding: e2.a_2) : Q1.y0_2(binding.a()) {
  val binding: e2.a_2 = binding
  val adapter: ItemAdapter = adapter

  init {
    // Falls back to the root view when that ID is absent, so every item stays clickable.
    val clickTarget = binding.a().findViewById<View>(2131362143) ?: binding.a()
    clickTarget.setOnClickListener(DispatchingClickListener(this, 14, adapter))
  }
}
