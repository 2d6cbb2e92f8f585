/*
 * Binds a fixed list of SettingsItem rows into PlanItemViewHolders, choosing each subtitle from
 * the item id, the premium flag and the subtitles map. A full bind sets title, button ID,
 * subtitle, icon and divider. The payload overload refreshes only subtitles for "live_subtitle" or
 * "premium_status" and otherwise falls back to the full bind. Changing premium or subtitles
 * notifies nothing by itself, so the rows must then be notified with the matching payload.
 */
package app.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks2.SwitchCallback
import app.settings.SettingsItem
import app.settings.SettingsItemId
import app.ui.binding.MainScreenBinding
import com.project.rbxproject.R

/**
 * Shows the settings rows, with live subtitles per item and the premium state.
 */
class PlanAdapter(
    val items: List<SettingsItem>,
    var premium: Boolean,
    val onItemClick: SwitchCallback
) : RecyclerView.Adapter<PlanItemViewHolder>() {

    /**
     * Subtitle overrides keyed by item id; an entry wins over item.subtitle in a full bind and is
     * the only source the live_subtitle payload reads.
     */
    val subtitles = LinkedHashMap<SettingsItemId, String>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each visibility is set in every branch because holders are recycled between rows and would
     * otherwise keep a previous row's state.
     */
    override fun onBindViewHolder(holder: PlanItemViewHolder, position: Int) {
        with(holder) {
            val item = items[position]
            (binding.appLogoButton2 as TextView).text = item.title

            val itemId = item.id
            // Only the developer premium toggle gets the fixed numeric ID; every other row's
            // button uses R.id.pagerView.
            val viewId =
                if (itemId == SettingsItemId.DEVELOPER_SIMULATE_PREMIUM) 2131363047 else R.id.pagerView
            binding.button.id = viewId

            val subtitleView = binding.scrollCarousel as TextView
            val context = binding.root.context
            if (itemId == SettingsItemId.MANAGE_SUBSCRIPTION) {
                subtitleView.visibility = ConstraintLayout.VISIBLE
                // Premium shows the manage text in the warning color; free shows the
                // no-subscription text in the normal active color.
                if (adapter.premium) {
                    subtitleView.text = context.getString(R.string.bw_manage_subscription_desc)
                    subtitleView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.active_warning
                        )
                    )
                } else {
                    subtitleView.text =
                        context.getString(
                            R.string.bw_manage_subscription_desc_no_active_subscription
                        )
                    subtitleView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.active
                        )
                    )
                }
            } else if (itemId == SettingsItemId.DEVELOPER_SIMULATE_PREMIUM) {
                subtitleView.visibility = ConstraintLayout.VISIBLE
                subtitleView.text =
                    if (adapter.premium) {
                        "Premium now. Tap to revert to RevenueCat"
                    } else {
                        "Free now. Tap to simulate a purchase"
                    }
                subtitleView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.active
                    )
                )
            } else {
                // Example: an override of "2 devices" beats an item subtitle of "None"; with no
                // override and a null item subtitle the view is hidden.
                val subtitle = adapter.subtitles[itemId] ?: item.subtitle
                if (subtitle == null) {
                    subtitleView.visibility = ConstraintLayout.GONE
                } else {
                    showSubtitle(subtitle)
                }
            }

            val iconView = binding.btnClassicMode as ImageView
            // Rows without an icon resource hide the icon view instead of keeping an icon from a
            // recycled row.
            item.iconRes?.let { iconId ->
                iconView.setImageResource(iconId)
                iconView.visibility = ImageView.VISIBLE
            } ?: run {
                iconView.visibility = ImageView.GONE
            }

            // With 5 items only the holder at position 4 hides its divider.
            if (bindingAdapterPosition == adapter.items.size - 1) {
                binding.bottomView.visibility = View.GONE
            } else {
                binding.bottomView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * "live_subtitle" is checked first, so a list holding both keys refreshes only the live
     * subtitle; an empty list or unknown payloads run the full bind.
     */
    override fun onBindViewHolder(holder: PlanItemViewHolder, position: Int, payloads: List<Any>) {
        with(holder) {
            when {
                payloads.contains("live_subtitle") -> {
                    // With no override for this id, the row keeps the subtitle it already shows.
                    val itemId = items[position].id
                    subtitles[itemId]?.let { subtitle ->
                        showSubtitle(subtitle)
                    }
                }

                // Reads this adapter's premium field, so it has to be updated before notifying
                // with this payload.
                payloads.contains("premium_status") -> {
                    val item = items[position]
                    val itemId = item.id
                    val context = itemView.context

                    // Refresh the subscription subtitle
                    if (itemId == SettingsItemId.MANAGE_SUBSCRIPTION) {
                        val subtitleView = itemView.findViewById<TextView>(R.id.toolbarView)!!
                        subtitleView.visibility = TextView.VISIBLE
                        if (premium) {
                            subtitleView.text = context.getString(R.string.bw_manage_subscription_desc)
                            subtitleView.setTextColor(ContextCompat.getColor(context, R.color.active_warning))
                        } else {
                            subtitleView.text = context.getString(R.string.bw_manage_subscription_desc_no_active_subscription)
                            subtitleView.setTextColor(ContextCompat.getColor(context, R.color.active))
                        }
                    }

                    // Refresh the developer toggle subtitle
                    if (item.id == SettingsItemId.DEVELOPER_SIMULATE_PREMIUM) {
                        // Only the text changes; visibility and color stay as the last full bind
                        // left them.
                        val subtitleView = itemView.findViewById<TextView>(R.id.toolbarView)!!
                        subtitleView.text = if (premium) {
                            "Premium now. Tap to revert to RevenueCat"
                        } else {
                            "Free now. Tap to simulate a purchase"
                        }
                    }
                }

                else -> onBindViewHolder(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanItemViewHolder {
        // Inflated without attaching to the parent, since RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(2131558550, parent, false)
        // Binds the row's child views; the first missing one is reported by its resource name.
        var missingId = R.id.overlayView
        val overlayView = ViewBindings.findChildViewById<View>(view, R.id.overlayView)
        if (overlayView != null) {
            missingId = R.id.tabView
            val tabView = ViewBindings.findChildViewById<ImageView>(view, R.id.tabView)
            if (tabView != null) {
                val layout = view as ConstraintLayout
                missingId = R.id.toolbarView
                val toolbarView = ViewBindings.findChildViewById<TextView>(view, R.id.toolbarView)
                if (toolbarView != null) {
                    missingId = R.id.actionView
                    val actionView = ViewBindings.findChildViewById<TextView>(view, R.id.actionView)
                    if (actionView != null) {
                        val binding =
                            MainScreenBinding(layout, overlayView, tabView, layout, toolbarView, actionView, 8)
                        return PlanItemViewHolder(this, binding)
                    }
                }
            }
        }
        // Example: if overlayView and tabView are found but toolbarView is not, missingId is
        // R.id.toolbarView and the message carries that name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
