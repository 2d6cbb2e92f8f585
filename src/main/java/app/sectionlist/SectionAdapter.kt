/*
 * Drives an outer list whose rows are title strings, nested item lists, loading markers
 * (KeyedTargetEvent) and an optional shimmer PLACEHOLDER. getItemViewType maps each row to a type,
 * and onCreateViewHolder turns that type into a TitleViewHolder, NestedListViewHolder or
 * ShimmerViewHolder. onBindViewHolder binds titles, hands real lists to the inner ItemAdapter, or
 * fills that adapter with as many placeholders as the marker's kind. While any marker is in the
 * list, the adapter counts as loading and the refresh methods do nothing. Inner scroll state is
 * saved when a nested holder is recycled.
 */
package app.sectionlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.tasks3.DispatchRunnable
import app.ui.DiffCallback
import app.util.MultiTypeHolder
import app.util2.NumberFormatter
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Adapter that handles the entire section.
 * Supports titles, nested item lists, and a loading placeholder.
 */
class SectionAdapter(horizontal: Boolean, titleBinder: Function2<ViewBinding?, String?, Any?>, itemBinder: Function3<ViewBinding, Any?, Int, Any?>, titleInflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>, itemInflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>, onItemClick: Function1<Any?, Any?>, sectionKey: String = "", scrollState: ScrollState = ScrollStateDefaults.DEFAULT, diffCallback: DiffCallback = DiffCallback(4), innerDiffCallback: DiffCallback = DiffCallback(4), headerBinder: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>?, headerInflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>?, initialKey: Int = 5, restoreScroll: Boolean = true, footerBinder: Function2<ViewBinding?, Any?, Any?>?, itemFilter: MultiTypeHolder? = null) : ListAdapter<Any, RecyclerView.ViewHolder>(
  AsyncDifferConfig.Builder<Any>(diffCallback).build()
) {
  /**
   * Handed to every nested ItemAdapter; diffCallback compares only the outer rows.
   */
  val innerDiffCallback: DiffUtil.ItemCallback<Any>
  /**
   * Passed to each nested ItemAdapter as its colorBinder; when null, the color refresh paths are
   * skipped.
   */
  val footerBinder: Function2<ViewBinding?, Any?, Any?>?
  val headerBinder: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>?
  val headerInflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>?
  val isHorizontal: Boolean
  val itemBinding: Function3<ViewBinding, Any?, Int, Any?>
  val itemFilter: MultiTypeHolder?
  val itemInflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>
  val onItemClick: Function1<Any?, Any?>
  /**
   * Set on each nested RecyclerView, so all nested lists of this adapter take view holders from
   * one pool.
   */
  val recycledViewPool: RecyclerView.RecycledViewPool
  /**
   * Nested scroll state is saved into scrollState under sectionKey, but only when
   * shouldRestoreScroll allows it.
   */
  val scrollState: ScrollState
  val sectionKey: String
  val titleBinding: Function2<ViewBinding?, String?, Any?>
  val titleInflater: Function3<LayoutInflater, ViewGroup, Boolean, ViewBinding>

  init {
    this.isHorizontal = horizontal
    this.titleBinding = titleBinder
    this.itemBinding = itemBinder
    this.titleInflater = titleInflater
    this.itemInflater = itemInflater
    this.onItemClick = onItemClick
    this.sectionKey = sectionKey
    this.scrollState = scrollState
    this.innerDiffCallback = innerDiffCallback
    this.headerBinder = headerBinder
    this.headerInflater = headerInflater
    this.footerBinder = footerBinder
    this.itemFilter = itemFilter
    val pool = RecyclerView.RecycledViewPool()
    this.recycledViewPool = pool
    // These caps apply to the view types of the nested adapters using this pool: at most 1 spare
    // holder of type 0 and 10 of type 1.
    pool.setMaxRecycledViews(0, 1)
    pool.setMaxRecycledViews(1, 10)
    // Starts in the loading state only when headerBinder is present and restoreScroll is true;
    // otherwise the list stays empty until something calls submitList. Example: initialKey 5 with
    // a headerInflater gives [PLACEHOLDER, KeyedTargetEvent(5)], and without one gives
    // [KeyedTargetEvent(5)].
    if (headerBinder !== null && restoreScroll) {
      // A shimmer placeholder goes before the loading marker when it can be inflated
      val prefixCount = if (headerInflater !== null) 1 else 0
      val placeholders = if (prefixCount == 1)
        listOf(ScrollStateDefaults.PLACEHOLDER, KeyedTargetEvent(initialKey))
      else
        listOf(KeyedTargetEvent(initialKey))
      submitList(placeholders)
    }
  }

  /*
   * Returns the first loading marker in the list, or null.
   */
  fun findHeader(): KeyedTargetEvent? {
    val list = currentList
    // Any marker means the loading state, which forceRefreshItems and refreshColors check before
    // acting.
    return list.firstOrNull { it is KeyedTargetEvent } as? KeyedTargetEvent
  }

  /**
   * PLACEHOLDER is checked by equality before the type checks. Strings get 0, markers 2 and the
   * placeholder 3; every other item, list or not, gets 1.
   */
  override fun getItemViewType(position: Int): Int {
    val item = getItem(position)
    if (item == ScrollStateDefaults.PLACEHOLDER) {
      return 3
    }
    if (item is KeyedTargetEvent) {
      return 2
    } else {
      if (item is String) {
        return 0
      }

      val isList = item is List<*>
      return 1
    }
  }

  /**
   * Forces every nested list to rebind all of its items.
   */
  fun forceRefreshItems() {
    // Nothing is refreshed while loading markers are present.
    if ((findHeader() != null)) return

    val count = itemCount

    for (index in 0 until count) {

      val item = getItem(index)
      if (item is List<*>) {
        val list = item as List<Any?>
        list.size
        // This payload is handled in onBindViewHolder, which calls notifyItemRangeChanged(0, itemCount) on the inner adapter instead of
        // rebinding the row.
        notifyItemChanged(index, "force_refresh")
      }
    }
  }

  /**
   * Whether nested scroll positions are saved under [sectionKey].
   */
  fun shouldRestoreScroll(): Boolean {
    // With the default arguments (DEFAULT state, empty key) this returns false, which turns off
    // both the scroll listener and saving on recycle.
    return scrollState !== ScrollStateDefaults.DEFAULT && sectionKey.length > 0
  }

  /**
   * Asks every nested list to refresh its item colors.
   */
  fun refreshColors() {

    if ((findHeader() != null)) {
      return
    } else {
      val count = itemCount
      for (index in 0 until count) {

        if ((getItem(index) is List<*>)) {
          // onBindViewHolder turns this payload into "playing_color" for every inner item.
          notifyItemChanged(index, "refresh_colors")
        }
      }
    }
  }

  /**
   * Puts the adapter back into the loading state with a marker of kind index, replacing the whole
   * list, loaded content included. If the current marker already has this kind, nothing is
   * submitted, so the inner placeholders are left as they are.
   */
  fun setSelectedIndex(index: Int) {
    val current = findHeader()

    if (current != null && current.kind == index) return

    val list = if (headerInflater !== null) {
      listOf(ScrollStateDefaults.PLACEHOLDER, KeyedTargetEvent(index))
    } else {
      listOf(KeyedTargetEvent(index))
    }
    submitList(list)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    val item = getItem(position)

    // Placeholder rows only start the shimmer. The cast holds because view type 3 always creates a
    // ShimmerViewHolder.
    if (item == ScrollStateDefaults.PLACEHOLDER) {
      val shimmer = (holder as ShimmerViewHolder).binding.root
      if (shimmer is ShimmerFrameLayout) {
        shimmer.startShimmer()
      }
      return
    }

    when (item) {
      is KeyedTargetEvent -> {
        val innerAdapter = (holder as NestedListViewHolder).itemAdapter
        val newKind = item.kind

        // The marker's kind is the number of placeholder entries in the inner list. Example: with
        // kind 5 and 5 placeholders already shown, nothing is submitted; with 3 shown, a new list
        // of 5 is submitted.
        if (innerAdapter.countPlaceholders() != newKind) {
          innerAdapter.submitList(List(newKind) { GenericItemViewHolder })
        }
      }

      is String -> {
        (holder as TitleViewHolder).parentAdapter.titleBinding.invoke(
          holder.binding,
          item.toString()
        )
      }
      is List<*> -> {
        val nestedViewHolder: NestedListViewHolder = holder as NestedListViewHolder
        val list = item as List<Any?>
        val w = nestedViewHolder.parentAdapter
        val innerAdapter = nestedViewHolder.itemAdapter
        if (w.shouldRestoreScroll()) {
          // When scroll saving is on, submitList also receives a DispatchRunnable for this holder.
          // Otherwise the list is submitted alone.
          innerAdapter.submitList(list, DispatchRunnable(w, 15, nestedViewHolder)
          )
        } else {
          innerAdapter.submitList(list)
        }
        // Runs only when a colorBinder exists and the inner list holds no placeholders. It then
        // rebinds every inner row with "playing_color", which ItemAdapter passes to colorBinder
        // alone.
        if (innerAdapter.colorBinder != null && innerAdapter.countPlaceholders() == 0) {
          innerAdapter.notifyItemRangeChanged(
            0,
            innerAdapter.itemCount, "playing_color"
          )
        }
        return
      }
    }
    return
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int,
    payloads: MutableList<Any>
  ) {
    // refresh_colors is checked first, so when both payloads arrive only the color refresh runs.
    // Non-nested holders and unknown payloads fall through to a full bind.
    if (payloads.contains("refresh_colors") && holder is NestedListViewHolder) {
      val innerAdapter: ItemAdapter = holder.itemAdapter
      if (innerAdapter.colorBinder != null && innerAdapter.countPlaceholders() == 0) {
        innerAdapter.notifyItemRangeChanged(
          0,
          innerAdapter.itemCount, "playing_color"
        )
      }
      return
    }
    if (payloads.contains("force_refresh") && holder is NestedListViewHolder) {
      val innerAdapter: ItemAdapter = holder.itemAdapter
      // No payload is passed here, so each inner row gets a full bindItem pass.
      innerAdapter.notifyItemRangeChanged(0, innerAdapter.itemCount)
      return
    }
    onBindViewHolder(holder, position)
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      0 -> {
        val binding = titleInflater.invoke(inflater, parent, false)
        TitleViewHolder(this, binding)
      }

      // Real lists and loading markers share the nested layout and holder class; only binding
      // tells them apart.
      1, 2 -> {
        val view = inflater.inflate(2131558531, parent, false)
        NestedListViewHolder(this, view)
      }

      3 -> {
        // init and setSelectedIndex add PLACEHOLDER only when headerInflater is non-null. A
        // PLACEHOLDER submitted from elsewhere without a headerInflater throws
        // NullPointerException here.
        val binding = headerInflater!!.invoke(inflater, parent, false)
        ShimmerViewHolder(binding)
      }

      else -> {
        // Not reached for the types getItemViewType returns, which are 0 to 3.
        throw IllegalArgumentException("Invalid view type")
      }
    }
  }

  override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
    val holder = viewHolder
    // All nested lists share sectionKey, so each recycled holder overwrites the state saved by the
    // previous one. A null layout manager or null saved state stores nothing.
    if (shouldRestoreScroll() && holder is NestedListViewHolder) {
      val state = holder
        .recyclerView
        .layoutManager
        ?.onSaveInstanceState() ?: return
      val nestedViewHolder = holder as NestedListViewHolder
      nestedViewHolder.parentAdapter.scrollState.save(
        nestedViewHolder.parentAdapter.sectionKey, state
      )
    }
  }
}
