/*
 * Drives one RecyclerView in one of two modes fixed by the constructor, and reuses the same
 * untyped fields differently in each. In mode 0, state holds the selected title and each title
 * gets a card, with the selected one highlighted. In mode 1, state holds a LogTail (placeholder,
 * loading or loaded item) and the adapter shows zero or one row. Callers change state through
 * selectTitle in mode 0, or resetToPlaceholder, showShimmer and showItem in mode 1. Each sends the
 * matching notify call, and calling another mode's method fails the cast on state.
 */
package adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.callbacks2.SwitchCallback
import app.sectionlist.ItemState
import app.sectionlist.LoadingState
import app.sectionlist.LogTail
import app.sectionlist.PlaceholderState
import app.sectionlist.SectionItemViewHolder
import app.ui.binding.PictureGridCardBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R

// Two modes: a list of duration titles (mode 0) or a single item with an optional loading layout (mode 1)
class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once by a constructor; every override branches on it.
     */
    private val mode: Int
    /**
     * The title list in mode 0; the item binder in mode 1, which binds reach through the holder's
     * parentAdapter.
     */
    val items: Any
    private val context: Any
    /**
     * A SwitchCallback in mode 0; in mode 1, the loading-layout inflater, or null when there is
     * none.
     */
    val onItemClick: Any?
    private var state: Any

    /** Mode 0: a list of duration titles; clicks go to [onItemClick]. */
    constructor(
        durationList: List<*>,
        context: Context,
        onItemClick: SwitchCallback
    ) {
        this.mode = 0
        this.items = durationList
        this.context = context
        this.onItemClick = onItemClick
        // An empty string means no title has been selected yet.
        this.state = ""
    }

    /** Mode 1: a single item bound by [itemBinding]; [onItemClick], when given, inflates the loading layout. */
    constructor(
        itemBinding: (ViewBinding, Any) -> Unit,
        itemInflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
        onItemClick: ((LayoutInflater, ViewGroup, Boolean) -> ViewBinding)?
    ) {
        this.mode = 1
        this.items = itemBinding
        this.context = itemInflater
        this.onItemClick = onItemClick
        // Without a loading inflater, the adapter starts with zero rows instead of a loading row.
        this.state = if (onItemClick != null) LoadingState else PlaceholderState
    }

    @SuppressLint("NotifyDataSetChanged")
    fun resetToPlaceholder() {
        // Removing position 0 matches getItemCount dropping from 1 to 0. An adapter already in the
        // placeholder state sends nothing, so a repeated call removes nothing twice.
        if (state as LogTail !is PlaceholderState) {
            state = PlaceholderState
            notifyItemRangeRemoved(0, 1)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectTitle(title: String) {
        // Redraws the previously selected card so it loses its highlight. For example, with titles
        // ["1 min", "2 mins"] and state "1 min", selectTitle("") redraws position 0, sets state to
        // "2 mins", then redraws position 1.
        if (state as String != "") {
            val oldTitlePosition = (items as List<String>).indexOf(state as String)
            notifyItemChanged(oldTitlePosition)
        }
        state = title
        if (title == "") {
            state = "2 mins"
        }
        val newTitlePosition = (items as List<String>).indexOf(state as String)
        notifyItemChanged(newTitlePosition)
    }

    fun showShimmer() {
        val currentState = state as LogTail
        // From ItemState the row's view type changes from 0 to -1, so the change brings in a
        // loading holder; from a placeholder the row is inserted.
        if (currentState !is LoadingState) {
            state = LoadingState
            when (currentState) {
                is ItemState -> notifyItemChanged(0)
                PlaceholderState -> notifyItemRangeInserted(0, 1)
                is LoadingState -> {} // ruled out by the check above
            }
        }
    }

    fun showItem(newItem: Any) {
        val currentState = state as LogTail
        // Unlike showShimmer, this always replaces the state, so repeated calls swap in the new
        // item.
        state = ItemState(newItem)
        when (currentState) {
            is ItemState -> notifyItemChanged(0, "no_animation")
            PlaceholderState -> notifyItemRangeInserted(0, 1)
            is LoadingState -> notifyItemChanged(0)
        }
    }

    /**
     * Mode 1 has one row unless it is a placeholder, which is why placeholder transitions insert
     * or remove position 0.
     */
    override fun getItemCount(): Int = when (mode) {
        0 -> (items as List<*>).size
        else -> if ((state as LogTail) is PlaceholderState) 0 else 1
    }

    override fun getItemViewType(position: Int): Int = when (mode) {
        // -1 marks the loading layout, and onCreateViewHolder uses it to pick an inflater.
        1 -> when (state as LogTail) {
            is ItemState, PlaceholderState -> 0
            is LoadingState -> -1
        }
        else -> super.getItemViewType(position)
    }

    @Suppress("UNCHECKED_CAST")
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                if (holder is DurationViewHolder) {
                    val optionTitle = (items as List<*>)[position] as String
                    val binding = holder.binding
                    val ctx = context as Context

                    // Each bind first resets the stroke, background and icon, so a recycled card
                    // does not keep an old highlight.
                    val typedValue = (binding.first as MaterialCardView).apply {
                        strokeColor = ContextCompat.getColor(ctx, R.color.grey)
                    }

                    val cardBackgroundColor = ContextCompat.getColor(ctx, R.color.white)

                    (binding.first as MaterialCardView).setCardBackgroundColor(cardBackgroundColor)

                    val optionIdle = (binding.second as ImageView).apply {
                        visibility = View.GONE
                    }

                    val optionText = binding.fourth as TextView

                    // "Customize" shows the localized string; every other title is passed with the
                    // resources to f2_2.f.
                    val duration = if (optionTitle == "Customize") {
                        ctx.getString(R.string.customize)
                    } else {
                        f2_2.f(ctx.resources, optionTitle)
                    }

                    optionText.text = duration
                    if (state as String == optionTitle) {
                        optionIdle.visibility = View.VISIBLE
                        val purple = ContextCompat.getColor(ctx, R.color.purple_color)
                        typedValue.strokeColor = purple
                        val purpleBg = ContextCompat.getColor(ctx, R.color.dashboardDarker)
                        typedValue.setCardBackgroundColor(purpleBg)
                    } else if (state as String == "" && optionTitle == "") {
                        optionIdle.visibility = View.VISIBLE
                        val purple = ContextCompat.getColor(ctx, R.color.purple_color)
                        typedValue.strokeColor = purple
                        val purpleBg = ContextCompat.getColor(ctx, R.color.dashboardDarker)
                        typedValue.setCardBackgroundColor(purpleBg)
                    } else {
                        val strokeColorDefault = ContextCompat.getColor(ctx, R.color.grey)
                        typedValue.strokeColor = strokeColorDefault

                        val bgColorResolved = ContextCompat.getColor(ctx, R.color.white)
                        typedValue.setCardBackgroundColor(bgColorResolved)
                        optionIdle.visibility = View.GONE
                    }

                    // The tap only reports the title; the highlight moves only when the caller
                    // then calls selectTitle.
                    typedValue.setOnClickListener {
                        (onItemClick as SwitchCallback).invoke(optionTitle)
                    }
                }
            }
            else -> {
                // A loaded item is drawn by the binder stored in items, reached through the
                // holder's parentAdapter. A loading row starts its shimmer only if the root is a
                // ShimmerFrameLayout.
                when (val s = state as LogTail) {
                    is ItemState -> {
                        val sectionHolder = holder as SectionItemViewHolder
                        (sectionHolder.parentAdapter.items as (ViewBinding, Any) -> Unit)
                            .invoke(sectionHolder.binding, s.item)
                        return
                    }
                    PlaceholderState -> {
                        return
                    }
                    is LoadingState -> {
                        ((holder as SectionItemViewHolder).binding.root as? ShimmerFrameLayout)?.startShimmer()
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Mode 0 hands payloads to the base class, which falls through to the full bind.
        when (mode) {
            1 -> {
                // A non-empty payload, such as showItem's "no_animation", rebinds a loaded item
                // into the existing holder and does nothing in the other states.
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position)
                } else {
                    (state as? ItemState)?.let {
                        val sectionHolder = holder as SectionItemViewHolder
                        (sectionHolder.parentAdapter.items as (ViewBinding, Any) -> Unit)
                            .invoke(sectionHolder.binding, it.item)
                    }
                }
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                // Mode 0 always creates the duration card that onBindViewHolder expects.
                val binding = PictureGridCardBinding.inflate(LayoutInflater.from(parent.context), parent)
                return DurationViewHolder(binding)
            }
            else -> {
                // The loading type uses the loading inflater when one was given. Otherwise, for
                // example after showShimmer on an adapter built without one, both types use the
                // item inflater.
                val realViewType = if (viewType == -1) {
                    if (onItemClick != null) {
                        onItemClick as (LayoutInflater, ViewGroup, Boolean) -> ViewBinding
                    } else {
                        context as (LayoutInflater, ViewGroup, Boolean) -> ViewBinding
                    }
                } else {
                    context as (LayoutInflater, ViewGroup, Boolean) -> ViewBinding
                }
                return SectionItemViewHolder(
                    this,
                    realViewType(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }
    }
}
