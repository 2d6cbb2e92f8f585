/*
 * Shows a notice sheet whose text depends on two flags. onCreate reads is_session and is_delete,
 * onViewCreated picks one of four strings from them, and onStart opens the sheet fully expanded.
 * Each button gets a DialogDismissClickListener built with this fragment and an index: 0 for OK, 1
 * for Cancel.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.R
import app.ui.binding.UpdatesNoticeBinding
import app.sheets.DismissCallback

/**
 * Informational sheet whose text depends on the is_session and is_delete arguments; OK tells the
 * screen that opened it (callback) to go on, and both buttons dismiss it.
 */
class UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var binding: UpdatesNoticeBinding? = null
    var callback: DismissCallback? = null
    /**
     * Both flags are false when their arguments are missing, which selects
     * items_deleteUpdateDetails.
     */
    private var isSession: Boolean = false
    private var isDelete = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.App_Dialog_Rounded)
        arguments?.apply {
            getBoolean("is_session").let { isSession = it }
            getBoolean("is_delete").let { isDelete = it }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        UpdatesNoticeBinding.inflate(inflater,container,false)
            .also {
            binding = it
        }
        return binding!!.root
    }


    override fun onDestroyView() {
        // After this the view-bound code must not run, since every access uses binding!!.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheetView ->
            BottomSheetBehavior.from(bottomSheetView).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding!!.btnOk.setOnClickListener(app.sheets.DialogDismissClickListener(this, 0))
        binding!!.btnCancel.setOnClickListener(app.sheets.DialogDismissClickListener(this, 1))

        // For example, is_session true with is_delete false shows sessions_deleteUpdateDetails,
        // and both false shows items_deleteUpdateDetails.
        binding!!.title.text = when {

            isSession && isDelete -> getString(R.string.sessions_deleteDetails)
            isSession && !isDelete -> getString(R.string.sessions_deleteUpdateDetails)
            !isSession && isDelete -> getString(R.string.items_deleteDetails)
            else -> getString(R.string.items_deleteUpdateDetails)

        }
    }

}
