/*
 * Turns a chosen duration into a SessionCustomItem and adds it to a session list. Mode 0 treats
 * the fragment as AddToThisSessionFragment and adds the item to its search ViewModel. Any other
 * mode treats it as SessionBeatSearchFragment, adds the item to its session ViewModel and also
 * logs the outcome. Both modes show a two-second toast when the host is MainActivity.
 */
package app.ui.callbacks

import androidx.fragment.app.Fragment
import app.nordeza.SessionCustomItemsViewModel
import app.sheets.DurationChangeListener
import com.project.rbxproject.Data.SessionCustomItem
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.AddToThisSessionFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlin.jvm.internal.Ref

class SessionDurationListener(
    private val title: String,
    private val startValue: Float,
    private val endValue: Float,
    private val isCustom: Boolean,
    private val isLocal: Boolean,
    private val fragment: Fragment,
    private val contentId: String,
    private val holder: Ref.ObjectRef<String>,
    private val mode: Int
) : DurationChangeListener {
    override fun onDurationChanged(hours: Long, minutes: Long) {
        when (this.mode) {
            0 -> {
                // Converts the duration to seconds: 1 h 30 min gives 1800 + 3600 = 5400. The Long
                // sum is narrowed by toInt.
                val durationSeconds = (minutes * 60 + hours * 3600).toInt()
                val sessionItem = SessionCustomItem(
                    this.title,
                    this.startValue,
                    this.endValue,
                    this.isCustom,
                    this.isLocal
                ).apply {
                    this.contentId = this@SessionDurationListener.contentId
                    // The UUID is read from the shared ref when the callback fires, not when the
                    // listener is built, so any value set in between is used.
                    randomUUID = holder.element
                    totalHours = hours.toInt()
                    totalMinutes = minutes.toInt()
                    fullTimeSeconds = durationSeconds
                    totalSeconds = durationSeconds
                }

                // The cast throws ClassCastException if mode 0 is paired with another fragment
                // type.
                val fragment = this.fragment as AddToThisSessionFragment
                fragment.searchViewModel.addItem(sessionItem)

                (fragment.activity as? MainActivity)?.let { activity ->
                    val message = fragment.getString(2132017204, this.title)
                    activity.showToast(message, 2000L)
                }
            }
            else -> {
                val durationSeconds = (minutes * 60 + hours * 3600).toInt()
                val sessionItem = SessionCustomItem(
                    this.title,
                    this.startValue,
                    this.endValue,
                    this.isCustom,
                    this.isLocal
                ).apply {
                    this.contentId = this@SessionDurationListener.contentId
                    randomUUID = holder.element
                    totalHours = hours.toInt()
                    totalMinutes = minutes.toInt()
                    fullTimeSeconds = durationSeconds
                    totalSeconds = durationSeconds
                }

                val fragment = this.fragment as SessionBeatSearchFragment
                fragment.sessionViewModel.addItem(sessionItem)

                (fragment.activity as? MainActivity)?.let { activity ->
                    val message = fragment.getString(2132017204, this.title)
                    activity.showToast(message, 2000L)
                }

                // Only this branch logs, after the item is added and the toast is shown.
                fragment.searchViewModel.logSessionOutcome(durationSeconds, true)
            }
        }
    }
}
