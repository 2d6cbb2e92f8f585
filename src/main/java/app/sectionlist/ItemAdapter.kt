package app.sectionlist

import android.view.LayoutInflater
import android.view.ViewGroup
import app.util.MultiTypeHolder
import app.callbacks2.MultiFunction
import com.facebook.shimmer.ShimmerFrameLayout
import H7.VerticalMixItemBindingInflater

class ItemAdapter(
  bindItem: w8.n_2<e2.a_2, Any?, Int, Unit>,
  inflater: w8.n_2<LayoutInflater, ViewGroup, Boolean, e2.a_2>,
  onItemClick: Function1<Any?, Unit>,
  diffCallback: Q1.b_2<Any?>,
  headerBinder: w8.n_2<LayoutInflater, ViewGroup, Boolean, e2.a_2>?,
  colorBinder: Function2<e2.a_2?, Any?, Unit>?,
  itemFilter: MultiTypeHolder<Any?>?
) : Q1.L_2<Any?, ItemViewHolder>(
  DifferConfig(diffCallback, 0)
) {
  val bindItem: w8.n_2<e2.a_2, Any?, Int, Unit>
  val colorBinder: Function2<e2.a_2?, Any?, Unit>?
  val headerInflater: w8.n_2<LayoutInflater, ViewGroup, Boolean, e2.a_2>?
  val inflater: w8.n_2<LayoutInflater, ViewGroup, Boolean, e2.a_2>
  val itemFilter: MultiTypeHolder<Any?>?
  val onItemClick: Function1<Any?, Unit>

  init {
    this.inflater = inflater
    this.bindItem = bindItem
    this.onItemClick = onItemClick
    this.headerInflater = headerBinder
    this.colorBinder = colorBinder
    this.itemFilter = itemFilter
  }

  override fun r(
    parent: ViewGroup,
    viewType: Int
  ): ItemViewHolder {
    var schedulerInflate = this.inflater
    val inflater = LayoutInflater.from(parent.context)
    // -1 marks a placeholder row (see f). Without headerInflater, that row uses the normal item
    // layout.
    if (viewType == -1) {
      val header = headerInflater
      if (header != null) {
        schedulerInflate = header
      }
    } else if (itemFilter != null && viewType >= 1000000) {
      schedulerInflate = VerticalMixItemBindingInflater.instance as w8.n_2<LayoutInflater, ViewGroup, Boolean, e2.a_2>
    }
    val itemBinding = schedulerInflate.invoke(inflater, parent, false)
    return ItemViewHolder(this, itemBinding)
  }

  override fun p(holder: ItemViewHolder, position: Int) {
    val item = B(position)
    val binding = holder.binding
    // Placeholders never reach bindItem. Only a() is called on the root, and only when it is a
    // ShimmerFrameLayout.
    if (item is GenericItemViewHolder) {
      val any = binding.a()
      val shimmerLayout = any as? ShimmerFrameLayout
      shimmerLayout?.a()
    } else {
      holder.adapter.bindItem.invoke(binding, item, position)
    }
  }

  override fun q(
    holder: ItemViewHolder,
    position: Int,
    payloads: MutableList<Any>
  ) {
    val song = B(position)
    // A "playing_color" payload rebinds only the colors of a real item. Placeholders and other
    // payloads fall back to a full bind.
    if (song !is GenericItemViewHolder &&
      colorBinder != null &&
      payloads.contains("playing_color")
    ) {
      val binder = holder.adapter.colorBinder
      binder?.invoke(holder.binding, song)
      return
    }
    p(holder, position)
  }

  override fun f(position: Int): Int {
    val item = B(position)
    if (item is GenericItemViewHolder) {
      return -1
    }
    // The position itself becomes the view type, so every row has its own type. For example, a
    // filtered item at position 3 gets 1000003.
    var result: Int = position
    val filter = itemFilter
    if (filter != null) {
      if ((filter.delegate as MultiFunction<Any?, Boolean>).invoke(item)) {
        result = position + 1000000
      }
    }
    return result
  }

  /**
   * SectionAdapter compares this count with a marker's kind, and treats 0 as meaning real items
   * are shown.
   */
  fun countPlaceholders(): Int {
    val list = d.f
    return list.count { it is GenericItemViewHolder }
  }
}
