/*
 * Shows a bottom sheet with three option cards and a close button, and forces it fully open each
 * time it starts. Every card and the close button gets an AddABeatClickHandler built from this
 * fragment and an index, so taps are told apart by that index. View references live only between
 * onCreateView and onDestroyView, which also clears playPageFragment.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.sheets.AddABeatClickHandler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R

class AddABeatBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var rootView: View? = null
    private var closeButton: ImageView? = null
    private var optionCard1: MaterialCardView? = null
    private var optionCard2: MaterialCardView? = null
    private var optionCard3: MaterialCardView? = null

    /**
     * Callers assign this; onDestroyView clears it, so it must be assigned again if the view is
     * recreated.
     */
    var playPageFragment: PlayPageBottomSheetDialogFragment? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The style is set in onCreate, before the dialog is built, so the theme reaches the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.add_a_beat_bottom_sheet, group, false)
        rootView = view
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        playPageFragment = null
        closeButton = null
        optionCard1 = null
        optionCard2 = null
        optionCard3 = null
        rootView = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog
        // The non-null assertion throws if there is no dialog or it has no view with the Material
        // bottom-sheet id.
        val view =
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        // Setting STATE_EXPANDED on every start opens the sheet at full height instead of a peek
        // height.
        BottomSheetBehavior
            .from(view)
            .state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        // rootView is the view returned from onCreateView, the same one passed in here as view.
        optionCard1 = rootView?.findViewById<MaterialCardView>(R.id.option_card_1)
        optionCard2 = rootView?.findViewById<MaterialCardView>(R.id.option_card_2)
        optionCard3 = rootView?.findViewById<MaterialCardView>(R.id.option_card_3)
        closeButton = rootView?.findViewById<ImageView>(R.id.close_button)
        // Indices 0, 1 and 2 go to the cards in order and 3 to the close button.
        optionCard1?.setOnClickListener(AddABeatClickHandler(this, 0))
        optionCard2?.setOnClickListener(AddABeatClickHandler(this, 1))
        optionCard3?.setOnClickListener(AddABeatClickHandler(this, 2))
        closeButton?.setOnClickListener(AddABeatClickHandler(this, 3))
    }
}
