/*
 * Offers edit and delete actions for a named item in a bottom sheet. onCreate reads the item type
 * and name from the arguments. onViewCreated finds the views, gives the edit card, delete card and
 * icon EditDeleteClickListener instances tagged 0, 1 and 2, and then writes the title and a
 * type-specific subtitle. onDestroyView clears the view references and the argument values
 * together.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.sheets.BeatActionHandler
import app.sheets.BeatClickHandler
import app.sheets.EditDeleteClickListener

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R

class EditDeleteBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_BEAT_TYPE = "beat_type"
        private const val ARG_BEAT_NAME = "beat_name"
    }

    var rootView: View? = null

    // View references
    var titleText: TextView? = null
    var subtitleText: TextView? = null
    var iconView: ImageView? = null
    var firstCard: MaterialCardView? = null
    var secondCard: MaterialCardView? = null

    var beatType: String? = null
    var beatName: String? = null

    var clickHandler: BeatClickHandler? = null
    var actionHandler: BeatActionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_BottomDialog)
        // Both values stay null when the fragment was created without arguments.
        arguments?.let { args ->
            beatType = args.getString(ARG_BEAT_TYPE)
            beatName = args.getString(ARG_BEAT_NAME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The inflated root is kept in rootView because onViewCreated looks up every child through
        // it rather than through its own parameter.
        rootView = inflater.inflate(R.layout.fragment_edit_delete_bottomsheet, container, false)
        return rootView

    }

    override fun onDestroyView() {
        titleText = null
        subtitleText = null
        iconView = null
        firstCard = null
        secondCard = null
        beatType = null
        beatName = null
        rootView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        titleText = rootView?.findViewById(R.id.beat_title)
        subtitleText = rootView?.findViewById(R.id.beat_type)
        iconView = rootView?.findViewById(R.id.beat_icon)
        firstCard = rootView?.findViewById(R.id.btn_edit)
        secondCard = rootView?.findViewById(R.id.btn_delete)



        firstCard?.setOnClickListener(EditDeleteClickListener(this, 0))
        secondCard?.setOnClickListener(EditDeleteClickListener(this, 1))
        iconView?.setOnClickListener(EditDeleteClickListener(this, 2))


        // Only "mix", "customSession" and "customBeat" pick a subtitle string. Any other type, or
        // null, leaves the subtitle as the layout defines it.
        if (beatType != null) {
            when (beatType) {
                "mix" -> {
                    subtitleText?.text = getString(R.string.mixes_22)
                }

                "customSession" -> {
                    subtitleText?.text = getString(R.string.public_sessions_10)
                }

                "customBeat" -> {
                    subtitleText?.text = getString(R.string.menu_options_custom)
                }
            }
        }
        // A null beatName is passed straight to setText, which shows an empty title.
        titleText?.text = beatName


    }

}
