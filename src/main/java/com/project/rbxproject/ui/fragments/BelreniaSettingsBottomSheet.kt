package com.project.rbxproject.ui.fragments

import android.content.DialogInterface
import app.viewmodel.BelreniaViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Written from its caller (the breathing screen's settings and start buttons): the breathing
 * settings sheet over [viewModel]; [onDismissed] runs when the sheet closes.
 */
class BelreniaSettingsBottomSheet(
    val viewModel: BelreniaViewModel,
    private val onDismissed: () -> Unit,
) : BottomSheetDialogFragment() {

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed()
    }
}
