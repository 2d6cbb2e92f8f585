/*
 * A list adapter that runs in one of three modes, fixed by the constructor used and kept in
 * viewType, and stores its callbacks in untyped fields whose meaning depends on that mode. In
 * insight-card mode it can show five shimmering placeholders, inflated with the header layout,
 * until real items arrive. In cell mode each item is bound by a two-argument function. In belrenia
 * mode it reports a huge item count and maps each position onto the real list by remainder, so a
 * pager over it appears to loop, and every submitted list commits through a DispatchRunnable.
 */
package adapters

import androidx.recyclerview.widget.DiffUtil
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import app.tasks3.DispatchRunnable
import app.ui.DiffCallback
import app.sound.model.BelreniaDataItem
import app.sectionlist.GenericItemViewHolder
import app.util2.NumberFormatter

class InsightCardAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {

    /**
     * Untyped because each mode stores a different function here; every read casts it back to the
     * type that mode stored, so a mismatch only shows up as a ClassCastException at create or bind
     * time.
     */
    val inflater: Any
    val bindItem: Any
    val secondaryInflater: Any?
    val viewType: Int

    constructor(
        bindItem: (ViewBinding, Any, Int) -> Any?,
        itemInflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
        itemDiffCallback: DiffUtil.ItemCallback<Any>,
        headerInflater: ((LayoutInflater, ViewGroup, Boolean) -> ViewBinding)?
    ) : super(itemDiffCallback) {
        this.viewType = INFLATER_INSIGHT_CARD
        this.bindItem = bindItem
        this.inflater = itemInflater
        this.secondaryInflater = headerInflater
        // Placeholders are submitted only when a header layout exists, because getItemViewType
        // gives them type -1 and onCreateViewHolder inflates that type with headerInflater; a
        // later submitList replaces them.
        if (headerInflater != null) {
            submitList(List(5) { GenericItemViewHolder })
        }
    }

    constructor(
        bindItem: (ViewBinding, Any) -> Unit,
        inflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
        onItemClick: (Any) -> Any?
    ) : super(DiffCallback(4)) {
        this.viewType = INFLATER_CELL
        this.bindItem = bindItem
        this.inflater = inflater
        this.secondaryInflater = onItemClick
    }

    /**
     * Belrenia mode stores different things in the fields: bindItem holds wrapperRoot, inflater
     * holds the bind function, and secondaryInflater holds the layout factory.
     */
    constructor(
        wrapperRoot: ViewGroup,
        bindItem: (ViewBinding, BelreniaDataItem, Int, ViewGroup) -> Unit,
        inflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding
    ) : super(DiffCallback(4)) {
        this.viewType = INFLATER_BELRENIA
        this.bindItem = wrapperRoot
        this.inflater = bindItem
        this.secondaryInflater = inflater
    }

    override fun getItemCount(): Int {
        if (viewType != INFLATER_BELRENIA) {
            return super.getItemCount()
        }

        // A non-empty list reports 10,000 positions so the pager can keep scrolling, and
        // onBindViewHolder folds each position back onto the real list; an empty list reports 0,
        // so no page is shown.
        return if (getCurrentList().size == 0) 0 else 10_000
    }

    override fun getItemViewType(position: Int): Int {
        if (viewType != INFLATER_INSIGHT_CARD) {
            return super.getItemViewType(position)
        }

        // Placeholders share type -1, which selects the header layout; each real item uses its
        // position as its type, which is never -1, so real items never get a placeholder holder.
        return if (getItem(position) is GenericItemViewHolder) -1 else position
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when (viewType) {
            INFLATER_BELRENIA -> {
                return WrappedItemViewHolder(
                    this,
                    (secondaryInflater as (LayoutInflater, ViewGroup, Boolean) -> ViewBinding).invoke(
                        LayoutInflater.from(viewGroup.context), viewGroup, false
                    )
                )
            }

            INFLATER_INSIGHT_CARD -> {
                var factoryCallback = inflater as (LayoutInflater, ViewGroup, Boolean) -> ViewBinding
                // Only type -1 switches to the header inflater, and only when one was given;
                // otherwise the item inflater is used.
                if (type == -1) {
                    (secondaryInflater as ((LayoutInflater, ViewGroup, Boolean) -> ViewBinding)?)?.let { factoryCallback = it }
                }
                return ItemHolder(
                    this,
                    factoryCallback.invoke(
                        LayoutInflater.from(viewGroup.context), viewGroup, false
                    )
                )
            }

            else -> {
                return ClickableItemHolder(
                    this,
                    (inflater as (LayoutInflater, ViewGroup, Boolean) -> ViewBinding).invoke(
                        LayoutInflater.from(viewGroup.context), viewGroup, false
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Any
        when (viewType) {
            INFLATER_BELRENIA -> {
                val concreteHolder: WrappedItemViewHolder = holder as WrappedItemViewHolder
                val itemCount: Int = getCurrentList().size
                if (itemCount > 0) {
                    // Folds the looping position onto the list: with 3 items, position 7 binds
                    // index 1, and that real index, not the position, is passed to the bind
                    // function.
                    val index = position % itemCount
                    val item: BelreniaDataItem = getItem(index) as BelreniaDataItem
                    val onclickListener =
                        concreteHolder.adapter.inflater as (ViewBinding, BelreniaDataItem, Int, ViewGroup) -> Unit
                    // In this mode bindItem holds the wrapper root, which goes to the bind
                    // function as its fourth argument.
                    val factoryCallback = concreteHolder.adapter.bindItem as ViewGroup
                    onclickListener.invoke(concreteHolder.binding, item, index, factoryCallback)
                }
            }

            INFLATER_INSIGHT_CARD -> {
                val item2: Any = getItem(position)
                val concreteHolder2: ItemHolder = holder as ItemHolder
                // Placeholders never reach the bind function; their root only starts shimmering
                // when it is a ShimmerFrameLayout.
                if (item2 is GenericItemViewHolder) {
                    val view: View = concreteHolder2.binding.root
                    (view as? ShimmerFrameLayout)?.startShimmer()
                } else {
                    (concreteHolder2.adapter.bindItem as (ViewBinding, Any, Int) -> Unit).invoke(
                        concreteHolder2.binding, item2, position
                    )
                }
            }

            else -> {
                item = getItem(position)
                ((holder as ClickableItemHolder).adapter.bindItem as (ViewBinding, Any) -> Unit).invoke(holder.binding, item)
            }
        }
    }

    override fun submitList(list: List<Any>?) {
        // Belrenia mode always commits with a wrapping callback, even when the caller gave none.
        if ((viewType == INFLATER_BELRENIA)) {
            super.submitList(list, DispatchRunnable(this, 12, null))
            return
        }
        super.submitList(list)
    }

    /**
     * In belrenia mode commitCallback must be a DispatchRunnable or null, or the cast throws
     * ClassCastException.
     */
    override fun submitList(list: List<Any>?, commitCallback: Runnable?) {
        if (viewType == INFLATER_BELRENIA) {
            super.submitList(list, DispatchRunnable(this, 12, commitCallback as app.controls.DispatchRunnable?))
            return
        }
        super.submitList(list, commitCallback)
    }

    /** After a belrenia-mode commit every card rebinds. */
    fun notifyUpdated() = notifyItemRangeChanged(0, itemCount)

    companion object {
        // Mode values stored in viewType; they are not RecyclerView item view types, which
        // getItemViewType computes separately.
        private const val INFLATER_BELRENIA: Int = 0
        private const val INFLATER_INSIGHT_CARD: Int = 1
        private const val INFLATER_CELL: Int = 2
    }
}
