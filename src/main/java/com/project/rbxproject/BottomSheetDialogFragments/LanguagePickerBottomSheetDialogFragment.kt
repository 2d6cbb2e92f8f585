/*
 * Lists the app's supported languages as cards in a bottom sheet, highlights the current one, and
 * on a tap switches the app locale and closes. onCreateView inflates the layout, checks that the
 * required views exist and keeps the row container in a binding. onViewCreated builds the row list
 * from readSupportedLocales and the first application locale through buildLocaleSelection. It then
 * inflates one card per row and gives each card a click handler that applies that row's locale.
 * languageChanged lets the host learn whether a pick happened.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import binding.LanguageRowBinding
import app.ui.binding.ShimmerListItemBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R
import app.core.buildLocaleSelection
import app.core.getApplicationLocales2
import app.core.getLocaleDisplayName
import app.core.readSupportedLocales
import app.core.LanguageRow
import androidx.core.content.ContextCompat as ResourceColors
import androidx.viewbinding.ViewBindings

class LanguagePickerBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var binding: ShimmerListItemBinding? = null
    /**
     * Starts false and is set true only by a row tap; nothing in this class resets it.
     */
    var languageChanged = false

    override fun onCreate(sa: Bundle?) {
        super.onCreate(sa)
        setStyle(STYLE_NORMAL, R.style.NoDimBottomSheetTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, sa: Bundle?): View {
        val view = inflater.inflate(R.layout.language_picker_bottom_sheet, viewGroup, false)
        // The drag handle and title are only checked for presence; only the row container is kept.
        ViewBindings.findChildViewById<android.view.View>(view, R.id.drag_handle)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.drag_handle))
        val languageRows = ViewBindings.findChildViewById<android.view.View>(view, R.id.language_rows) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.language_rows))
        ViewBindings.findChildViewById<android.view.View>(view, R.id.language_title) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.language_title))
        val root = view as FrameLayout
        val binding = ShimmerListItemBinding(root, languageRows, 3)
        this.binding = binding
        return root
    }

    override fun onDestroyView() {
        // Cleared before super so nothing in later teardown can reach the views through the
        // binding.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, sa: Bundle?) {
        // Without a binding, no rows are built and the sheet stays empty.
        val binding = binding ?: return
        val app = getApplicationLocales2().get(0)
        val current = requireContext().readSupportedLocales()
        val selection = buildLocaleSelection(current, app)
        val container = binding.languageRows as LinearLayout
        // The flag is set before setApplicationLocales, which can recreate running activities.
        val onPick: (LanguageRow) -> Unit = { row ->
            languageChanged = true
            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.forLanguageTags(row.locale?.toLanguageTag() ?: ""))
            dismiss()
        }

        // One card per language; the selected one is highlighted and checked
        container.removeAllViews()
        val rowInflater = LayoutInflater.from(container.context)
        for (row in selection) {
            // Inflating with the container as parent but without attaching keeps the row's layout
            // params, and addView then attaches it.
            val rowView = rowInflater.inflate(R.layout.item_language_row, container, false)
            container.addView(rowView)
            // The cast requires each row layout's root to be a MaterialCardView.
            val card = rowView as MaterialCardView
            val check = ViewBindings.findChildViewById<android.view.View>(rowView, R.id.language_check) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: " + rowView.resources.getResourceName(R.id.language_check))
            val label = ViewBindings.findChildViewById<android.view.View>(rowView, R.id.language_name) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + rowView.resources.getResourceName(R.id.language_name))
            LanguageRowBinding(card, card, check, label)
            val context = card.context
            // The label text is the locale's display name as getLocaleDisplayName renders it for
            // this card's context.
            label.text = context.getLocaleDisplayName(row.locale)
            val selected = row.selected
            // GONE removes the check mark's space from rows that are not selected, so their labels
            // stay aligned.
            check.visibility = if (selected) View.VISIBLE else View.GONE
            // The stroke and background colors both switch on the same selected flag, so exactly
            // the selected rows look highlighted.
            card.setStrokeColor(ResourceColors.getColor(context,
                if (selected) R.color.language_selected_stroke else R.color.language_stroke))
            card.setCardBackgroundColor(ResourceColors.getColor(context,
                if (selected) R.color.language_selected_background else R.color.language_background))
            // Each listener captures its own loop row, so a tap applies that card's locale.
            card.setOnClickListener { onPick(row) }
        }
    }
}
