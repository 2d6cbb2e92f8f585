/*
 * Inflates the insights section header, adds it to the parent only when asked, and wraps it in a
 * binding whose sole view is the root.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.project.rbxproject.databinding.LayoutInsightsSectionHeaderBinding

// Inflates the insights section header; the root view is the header's TextView.
object SectionHeaderBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> LayoutInsightsSectionHeaderBinding {
    override fun invoke(inflater: LayoutInflater, viewGroup: ViewGroup?, attach: Boolean): LayoutInsightsSectionHeaderBinding {
        val v = inflater.inflate(2131558558, viewGroup, false)
        if (attach) viewGroup!!.addView(v)
        // The root must be a TextView; any other root type fails the cast.
        val rootView = (v ?: throw NullPointerException("rootView")) as TextView
        return LayoutInsightsSectionHeaderBinding(rootView)
    }
}
