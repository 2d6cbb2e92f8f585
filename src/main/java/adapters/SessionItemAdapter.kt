/*
 * Shows an ordered list of session entries held in the public items list. Each row displays its
 * 1-based position, the entry's title, its duration, a frequency and an image, with a blurred
 * overlay on the image card. Clicks, long clicks, remove taps and drag-handle touches are reported
 * through the four callbacks, which receive the holder rather than a position. The adapter never
 * changes items itself. Because getItemCount reads items directly, whoever mutates that list must
 * also send the matching notify calls.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.DurationFormat
import app.core.ImageLoaders
import app.popularity.SoundLibrary
import app.ui.binding.MultiVariantBinding
import app.ui.util.CommonUtils
import app.util2.NumberFormatter
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.Data.SessionCustomItem
import adapters.session.rowOne
import adapters.session.rowTwo
import adapters.session.rowThree
import adapters.session.rowFour
import adapters.session.titleView
import adapters.session.subtitleView
import adapters.session.valueView
import adapters.session.detailView
import adapters.session.badgeView
import app.blur.BlurView
import app.blur.RenderScriptBlur


/**
 * Each callback receives the holder, so the caller can read the row's current adapter position
 * when the event happens.
 */
class SessionItemAdapter(
    val resourceManager: SoundLibrary,
    val onRemoveClicked: (SessionItemViewHolder) -> Unit,
    val onItemClicked: (SessionItemViewHolder) -> Unit,
    val onDragStartRequested: (SessionItemViewHolder) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<SessionCustomItem>()

    override fun getItemCount(): Int = items.size

    /**
     * There is a single view type. As in the picker adapter, missingId is moved forward before
     * each lookup so that a missing child is named in the exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Look up every required child view, reporting the first one that is missing
        val view = LayoutInflater.from(parent.context).inflate(2131558549, parent, false)
        var missingId = 2131362002
        val beatImage = CommonUtils.findChildViewById(view, 2131362002) as ImageView?
        if (beatImage != null) {
            missingId = 2131362242
            // This view is only checked for presence and is not passed to the binding, like two
            // other checks below.
            if (CommonUtils.findChildViewById(view, 2131362242) != null) {
                missingId = 2131362261
                val firstIcon = CommonUtils.findChildViewById(view, 2131362261) as ImageView?
                if (firstIcon != null) {
                    missingId = 2131362272
                    val firstText = CommonUtils.findChildViewById(view, 2131362272) as TextView?
                    if (firstText != null) {
                        missingId = 2131362446
                        if ((CommonUtils.findChildViewById(view, 2131362446) as CardView?) != null) {
                            missingId = 2131362448
                            val hzBlurView = CommonUtils.findChildViewById(view, 2131362448) as BlurView?
                            if (hzBlurView != null) {
                                missingId = 2131362449
                                val secondText = CommonUtils.findChildViewById(view, 2131362449) as TextView?
                                if (secondText != null) {
                                    missingId = 2131362460
                                    val imageCard = CommonUtils.findChildViewById(view, 2131362460) as MaterialCardView?
                                    if (imageCard != null) {
                                        missingId = 2131362757
                                        val thirdText = CommonUtils.findChildViewById(view, 2131362757) as TextView?
                                        if (thirdText != null) {
                                            missingId = 2131362930
                                            val secondIcon = CommonUtils.findChildViewById(view, 2131362930) as ImageView?
                                            if (secondIcon != null) {
                                                missingId = 2131363210
                                                if ((CommonUtils.findChildViewById(view, 2131363210) as LinearLayout?) != null) {
                                                    missingId = 2131363253
                                                    val fourthText = CommonUtils.findChildViewById(view, 2131363253) as TextView?
                                                    if (fourthText != null) {
                                                        val binding = MultiVariantBinding(
                                                            view as ConstraintLayout, beatImage, firstIcon, firstText,
                                                            hzBlurView, secondText, imageCard, thirdText, secondIcon,
                                                            fourthText
                                                        )
                                                        // Every holder this adapter creates is a
                                                        // SessionItemViewHolder, which the cast in
                                                        // onBindViewHolder relies on.
                                                        return SessionItemViewHolder(this, binding)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when one of the required lookups returned null.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position is the position at bind time. The row number shown from it goes stale after
        // moves or removals unless the affected range is rebound.
        val item = items[position]
        val sessionHolder = holder as SessionItemViewHolder
        val binding = sessionHolder.binding


        // 1. Number
        binding.valueView.text = NumberFormatter.format(position + 1)
        
        // 2. Title
        binding.detailView.text = item.title
        
        // 3. Duration
        val durationStr = com.google.android.gms.internal.play_billing.q0_2.B(
            binding.root.resources, 
            item.fullTimeSeconds,
            DurationFormat.LESS_THAN_ONE_MINUTE
        )
        binding.titleView.text = durationStr

        // 4. Frequency: the right value when positive, otherwise the left one
        val freqLabel = with(CommonUtils) { binding.root.context.formatBandFrequency(
            item.right.takeIf { it > 0f } ?: item.left 
        ) }
        // For example, right 10 shows 10, while right 0 with left 200 shows 200. A negative right
        // value also falls back to left.
        binding.subtitleView.text = freqLabel

        // 5. Image
        with(binding.rowOne) {
            // Clearing first stops a recycled row from showing the previous entry's image while
            // the new one loads.
            setImageDrawable(null) // Clear before load
            val contentId = item.contentId
            ImageLoaders.loadImage(
                this,
                contentId,
                this@SessionItemAdapter.resourceManager,
                false,
            )
        }


        // 6. Blur on the image card, set up once per holder
        if (!sessionHolder.blurApplied) {
            // blurApplied stays true for the holder's lifetime, so this setup runs once per
            // holder, not once per bind.
            val imageCard = binding.rowFour
            val blurTarget = binding.rowThree

            // The blur samples the image card at radius 22 with auto update off, so it is not
            // refreshed as the image behind it changes.
            blurTarget.setupWith(imageCard, RenderScriptBlur(imageCard.context))
                .setBlurRadius(22f)
                .setAutoUpdate(false)
            blurTarget.setBlurEnabled(true)
            blurTarget.visibility = View.VISIBLE
            // The BACKGROUND outline together with clipToOutline clips the blur to the shape of
            // the view's background.
            blurTarget.outlineProvider = ViewOutlineProvider.BACKGROUND
            blurTarget.clipToOutline = true
            sessionHolder.blurApplied = true
        }

        // 7. Clicks
        binding.root.setOnClickListener {
            // Listeners are replaced on every bind and capture the holder, not the position, so
            // events keep pointing at the right row after moves.
            onItemClicked.invoke(sessionHolder)
        }
        
        binding.root.setOnLongClickListener {
             onItemClicked.invoke(sessionHolder)
             // Returning true consumes the long press, so no ordinary click follows it. Both
             // gestures therefore invoke onItemClicked exactly once.
             true
        }
        
        // Remove button
        binding.badgeView.setOnClickListener {
            // Like the other callbacks, removal is left to the caller, which must also update
            // items and notify the adapter.
            onRemoveClicked.invoke(sessionHolder)
        }
        
        // Drag handle reacts to ACTION_DOWN
        binding.rowTwo.setOnTouchListener(DragStartTouchListener(sessionHolder, this))
    }
}
