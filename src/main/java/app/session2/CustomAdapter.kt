/*
 * Drives a RecyclerView in one of two modes fixed by the constructor: session cards built from
 * SessionCustom items, or beat rows built from BeatCustom items. The mode decides how rows are
 * bound and how the loosely typed host, callbacks, listener and items fields are cast. Screens
 * replace the whole list, then mark one item as selected by a title, description and size key.
 * setSelection notifies only the rows whose match changes, using a "play_color" payload that
 * session mode turns into a title-color-only update.
 */
package app.session2

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as y0_2
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import adapters.BeatMenuClickListener
import app.beats.BeatViewHolder
import app.core.DurationFormat
import app.core.PictureLoader
import app.core.PictureRef
import app.pictures.PictureLayout
import app.popularity.SoundLibrary
import app.common.FragmentRef
import app.support3.ResourceAdapter
import app.ui.binding.SessionCardBinding
import app.blur.RenderNodeBlur
import app.blur.RenderScriptBlur
import com.bumptech.glide.Glide
import app.ui.util.CommonUtils
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.custom.SessionPictureGrid
import com.project.rbxproject.ui.fragments.CustomBeatFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment

/**
 * y0_2 is RecyclerView.ViewHolder under an import alias; each mode creates and binds its own
 * holder subclass through it.
 */
class CustomAdapter : RecyclerView.Adapter<y0_2> {

    /**
     * 0 for sessions, 1 for beats; the branches below switch on this field, not on the view type
     * RecyclerView passes, so all rows share one layout.
     */
    val viewType: Int
    /**
     * Cast to FragmentRef? for session holders and to ResourceAdapter? for beat holders.
     */
    var listener: Any? = null
    /**
     * The CustomSessionFragment in session mode; in beat mode, the Context used for strings,
     * colors and the pre-S blur.
     */
    val host: Any
    val callbacks: Any
    /**
     * Holds only SessionCustom in session mode or only BeatCustom in beat mode, matching the casts
     * used in binding.
     */
    var items: MutableList<Any>

    /**
     * Custom session mode.
     */
    constructor(onEditDeleteClickListener: CustomSessionFragment, resourceManager: SoundLibrary) : super() {
        this.viewType = 0
        this.host = onEditDeleteClickListener
        callbacks = resourceManager
        items = mutableListOf<Any>()
    }

    /**
     * Custom beat mode.
     */
    constructor(mContext: Context, onItemEditDeleteListener: CustomBeatFragment) : super() {
        this.viewType = 1
        host = mContext
        callbacks = onItemEditDeleteListener
        items = mutableListOf<Any>()
    }

    /** Set by the beats screen; the row menu (BeatMenuClickListener) stores the picked beat on the screen itself. */
    var onBeatSelected: ((BeatCustom, Int) -> Unit)? = null

    /** Custom beat mode: shows [beats] in place of the list held. */
    fun setBeatList(beats: List<BeatCustom>) {
        // Rebinding every row also renews the positions captured by the row menu listeners.
        items = beats.toMutableList()
        notifyDataSetChanged()
    }

    /** Set by the sessions screen: the tapped row's position. */
    var onItemClick: ((Int) -> Unit)? = null

    /** Custom session mode: shows [sessions] in place of the list held. */
    fun updateCardsInPlace(sessions: List<SessionCustom>) {
        // Selection fields are kept, so an equal session in the new list stays highlighted.
        items = sessions.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Session mode keys on a String description and an Int item count; beat binding reads the
     * description and size as Float carrier and beat values.
     */
    var selectedTitle: String? = null
    var selectedDescription: Any? = null
    var selectedSize: Number? = null

    /**
     * The key ("Focus", "calm", 3) marks a session titled Focus, described calm, with three items.
     * Both colors are set because holders are reused.
     */
    fun updateSelectionColor(holder: SessionViewHolder, item: SessionCustom) {
        val isItemSelected = item.title == selectedTitle &&
            item.description == (selectedDescription as String?) &&
            item.sessionItems.size == (selectedSize as Int?)

        val view = holder.itemView
        val mTitle = holder.binding.titleText

        if (isItemSelected) {
            mTitle.setTextColor(ContextCompat.getColor(view.context, R.color.reds))
        } else {
            mTitle.setTextColor(ContextCompat.getColor(view.context, R.color.textcolorprimary))
        }
    }
    /**
     * Returns the first matching position, or -1 when the title or size is unset or nothing
     * matches; a null description matches only null descriptions. Every item is cast to
     * SessionCustom, so this serves session mode only.
     */
    fun findSelectedIndex(): Int {
        val title = selectedTitle ?: return -1
        val desc = selectedDescription as String?
        val size = selectedSize as Int? ?: return -1

        return items.indexOfFirst { item ->
            val session = item as SessionCustom
            session.title == title &&
                session.description == desc &&
                session.sessionItems.size == size
        }
    }
    fun setSelection(size: Int?, title: String?, desc: String?) {
        // Found before the fields change, since afterwards the old row could no longer be located
        // to clear its color.
        val oldIndex = findSelectedIndex()

        // Any null argument resets all three fields together, so a partial key is never stored.
        val hadSelection = title != null && desc != null && size != null

        if (hadSelection) {
            selectedSize = size
            selectedDescription = desc
            selectedTitle = title
        } else {
            selectedTitle = ""
            selectedSize = 0
            selectedDescription = ""
        }

        val newIndex = findSelectedIndex()

        // An old index of 2 and a new index of 5 notify both rows; reselecting the same session,
        // or two -1 results, notifies nothing.
        if (oldIndex != newIndex) {
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex, "play_color")
            }
            if (newIndex != -1) {
                notifyItemChanged(newIndex, "play_color")
            }
        }
    }
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> items.size
            else -> items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): y0_2 {
        return when (this.viewType) {
            0 -> {
                // Each required child is checked in turn; missingId holds the id being looked up,
                // so the exception names the first absent child.
                val view = LayoutInflater.from(parent.context).inflate(2131558659, parent, false)
                // Id of the child being looked up; reported when that child is missing
                var missingId = 2131362245
                val menuButton = CommonUtils.findChildViewById(view, 2131362245) as ImageView?
                if (menuButton != null) {
                    missingId = 2131362484
                    // The card and the four image views are only checked for presence; the binding
                    // takes the root, menu button, grid, title and duration views.
                    if ((CommonUtils.findChildViewById(view, 2131362484) as MaterialCardView?) != null) {
                        missingId = 2131363026
                        if ((CommonUtils.findChildViewById(view, 2131363026) as ImageView?) != null) {
                            missingId = 2131363027
                            if ((CommonUtils.findChildViewById(view, 2131363027) as ImageView?) != null) {
                                missingId = 2131363028
                                if ((CommonUtils.findChildViewById(view, 2131363028) as ImageView?) != null) {
                                    missingId = 2131363029
                                    if ((CommonUtils.findChildViewById(view, 2131363029) as ImageView?) != null) {
                                        missingId = 2131363034
                                        val grid = CommonUtils.findChildViewById(view, 2131363034) as SessionPictureGrid?
                                        if (grid != null) {
                                            missingId = 2131363036
                                            val titleText = CommonUtils.findChildViewById(view, 2131363036) as TextView?
                                            if (titleText != null) {
                                                missingId = 2131363037
                                                val durationText = CommonUtils.findChildViewById(view, 2131363037) as TextView?
                                                if (durationText != null) {
                                                    val binding = SessionCardBinding(
                                                        view as ConstraintLayout,
                                                        menuButton,
                                                        grid,
                                                        titleText,
                                                        durationText,
                                                    )

                                                    return SessionViewHolder(
                                                        binding,
                                                        (listener as FragmentRef?),
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val listItemView: View =
                    inflater.inflate(R.layout.adapter_item_view, parent, false)
                BeatViewHolder(listItemView, listener as ResourceAdapter?)
            }
        }
    }

    override fun onBindViewHolder(holder: y0_2, position: Int) {
        when (viewType) {
            0 -> {
                val sessionViewHolder = holder as SessionViewHolder
                val item = items[position] as SessionCustom
                // Uses the fullTimeSeconds total when it is above zero, else each beat's hours,
                // minutes and seconds: beats of 10 min 30 s and 5 min give 630 + 300 = 930
                // seconds.
                val sessionDuration = item.sessionItems.sumOf { it.fullTimeSeconds }.takeIf { it > 0 } ?: item.sessionItems.sumOf { beat -> beat.totalHours * 60 * 60 + beat.totalMinutes * 60 + beat.totalSeconds }
                val binding = sessionViewHolder.binding

                val view = sessionViewHolder.itemView
                binding.durationText.text = view.context.getString(R.string.custom_session_card_duration, q0_2.B(view.resources, sessionDuration, DurationFormat.LESS_THAN_ONE_MINUTE))
                binding.titleText.text = item.title
                // The first four beats feed the grid; distinctBy drops references that resolve to
                // the same source, so four beats sharing one picture leave one reference.
                val imageReferences = item.sessionItems.take(4).map { beat ->
                    PictureRef(beat.contentId, beat.title)
                }
                val resourceManager = callbacks as SoundLibrary
                val pictureReferences = imageReferences.distinctBy { reference ->
                    PictureLoader.resolveSource(view.resources, resourceManager, reference)
                }

                val group = binding.grid
                val layouts = group.arrangePictures(pictureReferences.size)
                val configure = PictureLayout.configure(group, layouts, null, 0, null, 60)

                // zip stops at whichever is shorter, the arranged views or the references.
                val pairing = layouts zip pictureReferences
                pairing.forEach { (imageView, reference) ->
                    PictureLoader.load(imageView, reference, resourceManager, configure, 32)
                }
                // finishLoading runs once, after all loads are queued on the same configure
                // object.
                configure.finishLoading()

                // The position is captured at bind time, so it stays correct only while list
                // changes rebind rows.
                val listener = BeatMenuClickListener(this, position, item, 3)
                binding.menuButton.setOnClickListener(listener)
                // Full binds apply the selection color too, so a reused card drops the color from
                // its old row.
                updateSelectionColor(sessionViewHolder, item)
            }
            else -> {
                val beatViewHolder = holder as BeatViewHolder
                val beatCustom = items[position] as BeatCustom
                val title = beatCustom.title
                val view = beatViewHolder.title
                view.text = title
                view.tag = beatCustom.title
                beatViewHolder.subtitle.text = (host as Context).getString(R.string.adapter_beat_label)
                // A beatHolder that does not parse as a float is shown as 0.
                beatViewHolder.duration.text = with(CommonUtils) { (host as Context).formatBandFrequency(beatCustom.beatHolder.toFloatOrNull() ?: 0f) }
                val image = beatViewHolder.image
                // Every beat row shows the same drawable at 140 by 140.
                Glide.with(image).load(R.drawable.placeholder).override(140, 140).centerCrop().into(image)
                val listener = BeatMenuClickListener(this, position, beatCustom, 4)
                beatViewHolder.menuButton.setOnClickListener(listener)

                val holder1 = beatViewHolder.layout
                val blurView = beatViewHolder.blurView
                // API 31 (S) and later use RenderNodeBlur; older versions use RenderScriptBlur,
                // which needs the Context host.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val blurController = blurView.setupWith(holder1, RenderNodeBlur())
                    blurController.setBlurRadius(15f)
                    blurController.setAutoUpdate(false)
                } else {
                    val blurController = blurView.setupWith(holder1, RenderScriptBlur(host as Context))
                    blurController.setBlurRadius(15f)
                    blurController.setAutoUpdate(false)
                }
                // Clipping to the outline keeps the blur within the background's shape.
                blurView.outlineProvider = ViewOutlineProvider.BACKGROUND
                blurView.clipToOutline = true

                // Floats are compared after parsing, so a carrierHolder of "200.0" matches a
                // stored 200f just as "200" does; unparseable text gives null and matches only a
                // null key.
                val isItemSelected = beatCustom.title == selectedTitle &&
                    beatCustom.carrierHolder.toFloatOrNull() == (selectedDescription as Float?) &&
                    beatCustom.beatHolder.toFloatOrNull() == (selectedSize as Float?)

                if (isItemSelected) {
                    view.setTextColor(ContextCompat.getColor(host as Context, R.color.reds))
                } else {
                    view.setTextColor(ContextCompat.getColor(host as Context, R.color.textcolorprimary))
                }
            }
        }
    }

    override fun onBindViewHolder(holder: y0_2, position: Int, payloads: MutableList<Any>) {
        if (viewType == 0) {
            val sessionHolder = holder as SessionViewHolder
            // A "play_color" payload recolors only the title, skipping the duration, picture loads
            // and listeners; anything else runs a full bind.
            if (payloads.contains("play_color")) {
                updateSelectionColor(sessionHolder, items[position] as SessionCustom)
            } else {
                onBindViewHolder(sessionHolder, position)
            }
        } else {
            // The base class turns any payload into a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
