/*
 * Lists a session's custom beats with a one-based number, title, band frequency and time label,
 * and highlights the row at selectedIndex. The constructor precomputes each beat's duration in
 * milliseconds. onBindViewHolder records every bound holder by position and, once all rows have
 * one, calls updateHighlights, which recolours rows against selectedIndex and previousIndex.
 * Callers change selectedIndex, paused and currentDurationMs and then call updateHighlights with a
 * live duration.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.util.CommonUtils
import app.util2.NumberFormatter
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import java.util.Locale

/**
 * Keeps the given list itself rather than a copy, so its size at any moment is the item count.
 */
class SessionBeatAdapter(customs: ArrayList<SessionCustomBeat>, val context : Context) : RecyclerView.Adapter<ItemViewHolder>() {
    private var sessionCustoms = ArrayList<SessionCustomBeat>()
    val holders = ArrayList<LottieStatusViewHolder>()
    var selectedIndex: Int = 0
    private var playing: Boolean = false
    var paused: Boolean = false
    /**
     * -1 means no earlier selection; updateHighlights clears the previous row only when this is at
     * least 0 and differs from selectedIndex.
     */
    var previousIndex: Int = -1
    /**
     * Running end time of each beat: beats of 60 s and 90 s give 60000 and 150000.
     */
    private val cumulativeEndMs = ArrayList<Long>()
    val durationsMs = ArrayList<Long>()
    /**
     * Time shown on the selected row when positive; other rows show their full duration.
     */
    var currentDurationMs: Long = 0

    /** The session player's last event (the player sheet sets it). */
    var playbackEvent: app.session.PlaybackEvent? = null

    /** The player sheet's names for [paused] and [holders]. */
    var isPaused: Boolean
        @JvmName("isPausedByPlayer") get() = paused
        @JvmName("setPausedByPlayer") set(value) {
            paused = value
        }
    val viewHolders: List<LottieStatusViewHolder> get() = holders

    init {
        sessionCustoms = customs
        for (beat in sessionCustoms) {
            val seconds = beat.fullTimeSeconds
        }
        var acc = 0L
        for (f in sessionCustoms) {
            // Multiplying by 1000L makes the product a Long, e.g. 90 s becomes 90000 ms.
            val ms = f.fullTimeSeconds * 1000L
            durationsMs.add(ms)
            acc += ms
            cumulativeEndMs.add(acc)
        }
        // Reads index 0 at start, so an empty beat list throws here.
        currentDurationMs = durationsMs[selectedIndex]
    }

    override fun getItemCount() = sessionCustoms.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(2131558570, parent, false)
        return LottieStatusViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val holder = holder as LottieStatusViewHolder
        // Holders are indexed by adapter position. A rebound position replaces its entry; add
        // throws unless the position is at most the current list size.
        if (position < holders.size) holders[position] = holder else holders.add(position, holder)
        val num = position + 1
        val name = sessionCustoms[position].title
        holder.artistText.text = (name)
        val left = sessionCustoms[position].left
        val right = sessionCustoms[position].right
        // Uses the right frequency when it is positive, else the left: left 200 and right 0 show
        // 200.
        val hz = if (right > 0f) right else left
        holder.tagOneText.text = (with(CommonUtils) { holder.itemView.context.formatBandFrequency(hz) })
        // Row numbers start at 1, so position 0 is labelled with 1.
        val pre = holder.itemView.context.getString(2132017838, NumberFormatter.format(num))
        holder.nameText.text = (pre)
        setTimeText(
            if (position == selectedIndex && currentDurationMs > 0) {
                currentDurationMs
            } else {
                durationsMs.getOrNull(position) ?: (sessionCustoms[position].fullTimeSeconds * 1000L)
            },
            holder.tagThreeText
        )
        // Highlighting waits until every row has a holder, because updateHighlights indexes
        // holders by selectedIndex and previousIndex.
        if (holders.size == sessionCustoms.size) {
            updateHighlights(currentDurationMs)
        }
    }

    fun updateHighlights(liveDurationMs: Long) {
        if (holders.size == 0) return
        // selectedIndex must be below holders.size or this throws.
        val current = holders[selectedIndex]
        current.loadingAnimation.visibility = View.VISIBLE
        val colorActive = context.resources.getColor(2131099682)
        current.nameText.setTextColor(colorActive)
        current.artistText.setTextColor(colorActive)
        current.tagOneText.setTextColor(colorActive)
        current.tagTwoText.setTextColor(colorActive)
        current.tagThreeText.setTextColor(colorActive)
        setTimeText(liveDurationMs, current.tagThreeText)
        // A changed selection hides the old row's animation and zeroes its time. Otherwise, when
        // the last row is selected and the live duration has reached 0 or less, that row is dimmed
        // and zeroed as finished.
        if (previousIndex != selectedIndex &&  previousIndex>=0 ) {
            val prev = holders[previousIndex]
            prev.loadingAnimation.visibility = View.INVISIBLE
            setTimeText(0, prev.tagThreeText)
        }
        else if(selectedIndex == holders.size-1 && liveDurationMs<=0){
            val prev = holders[selectedIndex]
            prev.loadingAnimation.visibility = View.INVISIBLE
            val colorActive = context.resources.getColor(2131100763)
            prev.nameText.setTextColor(colorActive)
            prev.artistText.setTextColor(colorActive)
            prev.tagOneText.setTextColor(colorActive)
            prev.tagTwoText.setTextColor(colorActive)
            prev.tagThreeText.setTextColor(colorActive)
            setTimeText(0, prev.tagThreeText)
        }
        previousIndex = selectedIndex
        // Not paused: only rows before the selection are dimmed and zeroed, and later rows keep
        // their look. Paused: every row is dimmed and zeroed, including the one just highlighted
        // above.
        if (!paused ) {
            for (i in holders.indices) {
                val h = holders[i]
                if (i < selectedIndex) {
                    h.loadingAnimation.visibility = View.INVISIBLE
                    val colorInactive = context.resources.getColor(2131100763)
                    h.nameText.setTextColor(colorInactive)
                    h.artistText.setTextColor(colorInactive)
                    h.tagOneText.setTextColor(colorInactive)
                    h.tagTwoText.setTextColor(colorInactive)
                    h.tagThreeText.setTextColor(colorInactive)
                    setTimeText(0, h.tagThreeText)
                }

            }
        }else{
            for (i in holders.indices) {
                val h = holders[i]
                h.loadingAnimation.visibility = View.INVISIBLE
                val colorInactive = context.resources.getColor(2131100763)
                h.nameText.setTextColor(colorInactive)
                h.artistText.setTextColor(colorInactive)
                h.tagOneText.setTextColor(colorInactive)
                h.tagTwoText.setTextColor(colorInactive)
                h.tagThreeText.setTextColor(colorInactive)
                setTimeText(0, h.tagThreeText)
            }
        }
        if(playing) {
            playing = true
            val count = holders.size
            if (selectedIndex in 0..<count) {
                val lav = holders[selectedIndex].loadingAnimation
                lav.pauseAnimation()
            }
        }
    }

    companion object{
        /**
         * Rounds up to whole seconds, then splits into hours, minutes and seconds: 3661001 ms
         * becomes 3662 s, shown as 01:01:02. Locale.US fixes ASCII digits, and hours past 99 print
         * with more digits.
         */
        fun setTimeText(timeMs: Long, tv: TextView) {
            val totalSeconds = ((timeMs +999) / 1000).toInt()
            val h = totalSeconds / 3600
            val rem = totalSeconds - h * 3600
            val m = rem / 60
            val s = rem - m * 60
            tv.text = (String.format(Locale.US, "%02d:%02d:%02d", h, m, s))
        }
    }
}
