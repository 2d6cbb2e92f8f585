/*
 * Shows one nested list's items, where GenericItemViewHolder entries act as loading placeholders.
 * getItemViewType gives placeholders the type -1 and adds 1000000 to items matched by itemFilter.
 * onCreateViewHolder uses that type to pick the placeholder, mixed or default inflater.
 * onBindViewHolder then starts the shimmer for placeholders or calls bindItem for real items. A
 * "playing_color" payload rebinds only colors through colorBinder instead of the whole row.
 */
package app.sectionlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding
import app.util.MultiTypeHolder
import app.callbacks2.MultiFunction
import com.facebook.shimmer.ShimmerFrameLayout
import app.ui.callbacks.VerticalMixItemBindingInflater

class ItemAdapter(
  bindItem: Function3<ViewBinding, Any?, Int, Any?>,
  inflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>,
  onItemClick: Function1<Any?, Any?>,
  diffCallback: DiffUtil.ItemCallback<Any>,
  headerBinder: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>?,
  colorBinder: Function2<ViewBinding?, Any?, Any?>?,
  itemFilter: MultiTypeHolder?
) : ListAdapter<Any, ItemViewHolder>(
  AsyncDifferConfig.Builder<Any>(diffCallback).build()
) {
  val bindItem: Function3<ViewBinding, Any?, Int, Any?>
  /**
   * When null, a "playing_color" payload falls back to a full bind through bindItem.
   */
  val colorBinder: Function2<ViewBinding?, Any?, Any?>?
  val headerInflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>?
  val inflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>
  /**
   * When set, its target is invoked once per item and must return a Boolean; true sends the item
   * to VerticalMixItemBindingInflater.
   */
  val itemFilter: MultiTypeHolder?
  val onItemClick: Function1<Any?, Any?>

  init {
    this.inflater = inflater
    this.bindItem = bindItem
    this.onItemClick = onItemClick
    this.headerInflater = headerBinder
    this.colorBinder = colorBinder
    this.itemFilter = itemFilter
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ItemViewHolder {
    var schedulerInflate = this.inflater
    val inflater = LayoutInflater.from(parent.context)
    // -1 marks a placeholder row (see getItemViewType). Without headerInflater, that row uses the normal item
    // layout.
    if (viewType == -1) {
      val header = headerInflater
      if (header != null) {
        schedulerInflate = header
      }
    } else if (itemFilter != null && viewType >= 1000000) {
      // Only reachable when itemFilter is set, because getItemViewType adds the 1000000 offset
      // only in that case.
      schedulerInflate = VerticalMixItemBindingInflater.instance as Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>
    }
    val itemBinding = schedulerInflate.invoke(inflater, parent, false)
    // Passing this adapter lets the holder reach bindItem and colorBinder, and lets it wire its
    // click listener.
    return ItemViewHolder(this, itemBinding)
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    val item = getItem(position)
    val binding = holder.binding
    // Placeholders never reach bindItem. Only startShimmer() is called on the root, and only when it is a
    // ShimmerFrameLayout.
    if (item is GenericItemViewHolder) {
      val any = binding.root
      val shimmerLayout = any as? ShimmerFrameLayout
      shimmerLayout?.startShimmer()
    } else {
      holder.adapter.bindItem.invoke(binding, item, position)
    }
  }

  override fun onBindViewHolder(
    holder: ItemViewHolder,
    position: Int,
    payloads: MutableList<Any>
  ) {
    val song = getItem(position)
    // A placeholder, a missing colorBinder, or payloads without "playing_color" all lead to the
    // full bind below.
    if (song !is GenericItemViewHolder &&
      colorBinder != null &&
      payloads.contains("playing_color")
    ) {
      val binder = holder.adapter.colorBinder
      binder?.invoke(holder.binding, song)
      return
    }
    onBindViewHolder(holder, position)
  }

  /**
   * Non-placeholder items use their position as the view type, plus 1000000 when the filter
   * matches. Example: a matched item at position 3 gives 1000003, an unmatched item there gives 3,
   * and a placeholder gives -1.
   */
  override fun getItemViewType(position: Int): Int {
    val item = getItem(position)
    if (item is GenericItemViewHolder) {
      return -1
    }
    var result: Int = position
    val filter = itemFilter
    if (filter != null) {
      if ((filter.target as MultiFunction).invoke(item) as Boolean) {
        result = position + 1000000
      }
    }
    return result
  }

  /**
   * SectionAdapter uses this count to avoid resubmitting the same number of placeholders, and to
   * hold back color refreshes while any placeholders remain.
   */
  fun countPlaceholders(): Int {
    val list = currentList
    return list.count { it is GenericItemViewHolder }
  }
}
