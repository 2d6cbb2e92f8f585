/*
 * Adapter that works in one of two modes, fixed by the constructor used. Mode 0 shows settings
 * sections as cards, each with a title and a nested list; every section gets one PlanAdapter,
 * built on first bind and cached in state. Saved subtitles in selectedTitle are pushed into that
 * inner adapter when it is built. Mode 1 shows sound cards with a selection highlight and a lock
 * icon, drawing colours and title text from the Context kept in state. setSelectedTitle and the
 * payload path expect mode 1, since they cast the shared fields to their mode 1 types.
 */
package app.picker

import androidx.recyclerview.widget.RecyclerView.Adapter as BreathworkAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder
import com.project.rbxproject.R
import adapters.CardHolder
import app.audio.DispatchingClickListener
import app.callbacks2.SwitchCallback
import app.sound.model.FadeOutSoundDataObject
import app.ui.binding.CardItemBinding
import app.ui.binding.PictureGridCardBinding
import androidx.core.content.ContextCompat as ColorResolver
import app.util.LogTail
import app.settings.SettingsSection
import app.settings.SettingsItem
import app.settings.SettingsItemId
import androidx.viewbinding.ViewBindings
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import java.io.Serializable

/**
 * One adapter for two unrelated lists; every override switches on mode, and the loosely typed
 * fields change meaning with it.
 */
class SectionedListAdapter : BreathworkAdapter<ItemViewHolder> {

    /**
     * 0 for settings sections, 1 for sound items; never changes after construction.
     */
    val mode: Int

    /**
     * In mode 1 it is read on every bind to decide the lock icon; in mode 0 it is handed to a
     * PlanAdapter only when that adapter is created.
     */
    var premiumUser: Boolean
    /**
     * ArrayList of SettingsSection in mode 0, FadeOutSoundDataObject items in mode 1; adapter
     * positions index straight into it.
     */
    val items: List<*>
    /**
     * In mode 0 it is cast back to SwitchCallback and given to each inner adapter.
     */
    val onItemClick: Function1<*, *>
    // mode 0: subtitles by row id; mode 1: title of the selected item
    var selectedTitle: Serializable
    // mode 0: inner adapters by section; mode 1: the context
    val state: Any

    /**
     * Settings mode: the adapter cache and the subtitle map both start empty.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(sections: ArrayList<SettingsSection>, premiumUser: Boolean, onItemClicked: SwitchCallback) {
        mode = 0
        this.premiumUser = premiumUser
        this.items = sections
        this.onItemClick = onItemClicked
        this.state = LinkedHashMap<Any, Any>()
        this.selectedTitle = LinkedHashMap<Any, Any>()
    }

    /**
     * Picker mode: an empty selectedTitle means nothing is selected yet.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(items: List<*>, onItemClick: Function1<*, *>, context: Context, premiumUser: Boolean) {
        mode = 1
        this.items = items
        this.onItemClick = onItemClick
        state = context
        selectedTitle = ""
        this.premiumUser = premiumUser
    }

    /**
     * Redraws the old and new selected rows so each is rebound against the new selectedTitle.
     * Example: passing "" stores "None" but redraws the first row whose title is empty.
     */
    @Suppress("UNCHECKED_CAST")
    fun setSelectedTitle(title: String) {
        val previousTitle = selectedTitle as String
        val currentItems = items as List<FadeOutSoundDataObject>

        // Unhighlight previously selected item
        if (previousTitle != "") {
            // Only the first row with a matching title is redrawn.
            val previousIndex = currentItems.indexOfFirst { it.title == previousTitle }
            notifyItemChanged(previousIndex)
        }

        // Update selected title
        val finalTitle = if (title == "") "None" else title
        selectedTitle = finalTitle

        // Highlight newly selected item
        val currentIndex = currentItems.indexOfFirst { it.title == title }
        // The redraw reruns onBindViewHolder, which compares each row title with selectedTitle.
        notifyItemChanged(currentIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (mode) {
            0 -> {
                // The section layout is inflated by resource id, and its children are bound by
                // hand, with each required view checked in turn.
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(2131558551, parent, false)
                // id of the first required child view that is missing
                var missingId = R.id.rowsRecyclerView
                val rowsRecyclerView = ViewBindings.findChildViewById<RecyclerView>(itemView, R.id.rowsRecyclerView)
                if (rowsRecyclerView != null) {
                    // This advances only after rowsRecyclerView was found, so the exception names
                    // the lookup that failed.
                    missingId = R.id.textSectionTitle
                    val textSectionTitle = ViewBindings.findChildViewById<TextView>(itemView, R.id.textSectionTitle)
                    if (textSectionTitle != null) {
                        // The root view must be a LinearLayout, or this cast throws.
                        val binding = CardItemBinding(itemView as LinearLayout, rowsRecyclerView, textSectionTitle)
                        // The holder keeps this adapter, so binding reads the cache, premiumUser
                        // and the callback through it.
                        return FooterViewHolder(this, binding)
                    }
                }
                val resourceName = itemView.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            else -> {
                // Any mode other than 0 gets a picture card holder.
                val binding = PictureGridCardBinding.inflate(LayoutInflater.from(parent.context), parent)
                CardHolder(binding)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val holder = holder as FooterViewHolder
                // The section at this position; its title and rows feed the card.
                val adapter = (items as ArrayList<SettingsSection>)[position]
                (holder.binding.secondView as TextView).text = adapter.title

                // Cached per section, so a recycled card rebinding the same section reuses one
                // PlanAdapter and its row state.
                val map = holder.adapter.state as LinkedHashMap<SettingsSection, PlanAdapter?>
                val inner = map.getOrPut(adapter) {
                    PlanAdapter(
                        adapter.items,
                        holder.adapter.premiumUser,
                        holder.adapter.onItemClick as SwitchCallback
                    ).apply {
                        // Apply the subtitles collected before this inner adapter was created
                        val savedSubtitles = holder.adapter.selectedTitle as LinkedHashMap<SettingsItemId, String>
                        // Each saved subtitle that differs is written in, and every row with that
                        // id is redrawn with the "live_subtitle" payload; equal subtitles are
                        // skipped.
                        for ((rowId, subtitle) in savedSubtitles) {
                            if (this.subtitles[rowId] == subtitle) {
                                continue
                            }
                            this.subtitles[rowId] = subtitle
                            val rows = this.items
                            val size = rows.size
                            for (i in 0 until size) {
                                // Ids are compared by identity, not equals.
                                if ((rows[i] as SettingsItem).id === rowId) {
                                    this.notifyItemChanged(i, "live_subtitle")
                                }
                            }
                        }
                    }
                }

                // A fresh LinearLayoutManager is set on every bind, replacing the one on the
                // recycled view.
                val recyclerView = holder.binding.container as RecyclerView
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = inner
            }

            else -> {
                // Holders of any other type are left unbound.
                if (holder is CardHolder) {
                    val holder = holder
                    val data = items[position] as FadeOutSoundDataObject
                    val binding = holder.binding

                    val imageBackground: MaterialCardView = binding.first as MaterialCardView
                    val lockIcon: ImageView = binding.third as ImageView
                    val title: TextView = binding.fourth as TextView

                    // hide selection mark initially
                    val imageSelected: ImageView = binding.second as ImageView
                    // Holders are recycled, so the mark and colours are reset before the checks
                    // below.
                    imageSelected.visibility = View.GONE

                    // Only the shown text goes through LogTail.format; selection matching still
                    // uses the raw title.
                    val t= LogTail.format(state as Context, data.title)
                    title.text = t
                    val context = state as Context

                    // reset card outline and background colours
                    imageBackground.strokeColor = ColorResolver.getColor(context, 2131100787)
                    val cardBG = ColorResolver.getColor(context, 2131100784)
                    imageBackground.setCardBackgroundColor(cardBG)

                    // check if selected
                    if ((selectedTitle as String) == data.title) {
                        // Exact title match selects the card. Example: selectedTitle "Rain"
                        // highlights the card titled "Rain".
                        imageSelected.visibility = View.VISIBLE
                        imageBackground.strokeColor = ColorResolver.getColor(context, 2131100723)
                        val cardBG = ColorResolver.getColor(context, 2131100756)
                        imageBackground.setCardBackgroundColor(cardBG)

                    } else if ((selectedTitle as String) == "" && data.title == "") {
                        imageSelected.visibility = View.VISIBLE
                        imageBackground.strokeColor = ColorResolver.getColor(context, 2131100723)
                        val cardBG = ColorResolver.getColor(context, 2131100756)
                        imageBackground.setCardBackgroundColor(cardBG)
                    } else {
                        // Same reset colours as above, so a non-matching card is always drawn
                        // plain.
                        imageBackground.strokeColor = ColorResolver.getColor(context, 2131100787)
                        val cardBG = ColorResolver.getColor(context, 2131100784)
                        imageBackground.setCardBackgroundColor(cardBG)
                        imageSelected.visibility = View.GONE
                    }

                    // show lock icon if not premium user and item is locked
                    if (!premiumUser && data.isLocked) {
                        // The lock overrides selection: a locked item for a non-premium user is
                        // drawn unselected even when its title matches.
                        lockIcon.visibility = View.VISIBLE

                        imageBackground.strokeColor = ColorResolver.getColor(context, 2131100787)
                        val cardBG = ColorResolver.getColor(context, 2131100784)
                        imageBackground.setCardBackgroundColor(cardBG)

                        imageSelected.visibility = View.GONE
                    } else {
                        lockIcon.visibility = View.GONE
                    }

                    // The listener is rebuilt on each bind, so it carries this adapter and the
                    // current item.
                    imageBackground.setOnClickListener(DispatchingClickListener(this, 12, data))
                }
            }
        }
    }

    // Partial update: in mode 1 a "premium_status" payload only refreshes the lock icon,
    // anything else rebinds the item fully. Other modes use the default behaviour.
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: List<Any>) {
        when (mode) {
            1 -> {
                // A "premium_status" entry anywhere in payloads takes the light path, even
                // alongside other payloads.
                if (payloads.contains("premium_status") && holder is CardHolder) {
                    val data = items[position] as FadeOutSoundDataObject
                    // Same lock rule as the full bind. When the item is not locked, this path only
                    // hides the icon and leaves the selection colours as they are.
                    if (!premiumUser && data.isLocked) {
                        val binding = holder.binding
                        val lockIcon: ImageView = binding.third as ImageView
                        lockIcon.visibility = View.VISIBLE
                        val imageBackground: MaterialCardView = binding.first as MaterialCardView
                        val context = state as Context
                        imageBackground.strokeColor = ColorResolver.getColor(context, 2131100787)
                        (binding.first as MaterialCardView).setCardBackgroundColor(ColorResolver.getColor(context, 2131100784))
                        (binding.second as ImageView).visibility = View.GONE
                    } else {
                        (holder.binding.third as ImageView).visibility = View.GONE
                    }
                } else {
                    // Empty payloads or any other payload rebind the card fully.
                    onBindViewHolder(holder, position)
                }
            }
            else -> {
                // The default forwards to the two-argument onBindViewHolder, so mode 0 always
                // rebinds fully.
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    /**
     * Both branches return items.size; mode 0 only adds the ArrayList cast.
     */
    override fun getItemCount(): Int = when (mode) {
        0 -> (items as ArrayList<*>).size
        else -> items.size
    }
}
