/*
 * Shows the app version, device and screen type from DataStoreFiles.getAppInfo in a bottom sheet
 * and lets the user attach them or cancel. onCreateView checks that every expected child exists
 * and throws naming the first missing one; six of the views are then wrapped in a
 * MainScreenBinding. onViewCreated fills the texts from that binding and puts
 * AttachAppInfoClickListener on the button and on a text action. sendAttachResult posts one
 * boolean result to the parent fragment manager and dismisses the sheet. Later calls do nothing
 * once a result has gone out.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.sheets.AttachAppInfoClickListener
import app.ui.binding.MainScreenBinding
import datastore.DataStoreFiles
import androidx.core.os.bundleOf
import callbacks.ScrollAccessibilityDelegate
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.R
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import kotlin.Pair

class AttachAppInfoBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Non-null only between a successful onCreateView and onDestroyView.
     */
    private var binding: MainScreenBinding? = null
    /**
     * Once true, sendAttachResult returns at once, so one fragment instance sends at most one
     * result.
     */
    private var attachRequested: Boolean = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.attach_app_info_bottom_sheet, group, false)
        // Every child is required; the first missing one is reported by its resource name
        var id = R.id.app_name_label
        if (ViewBindings.findChildViewById<TextView>(view, R.id.app_name_label) != null) {
            id = R.id.app_version
            val appVersion = ViewBindings.findChildViewById<TextView>(view, R.id.app_version)
            if (appVersion != null) {
                id = R.id.attach_button
                val attachButton = ViewBindings.findChildViewById<Button>(view, R.id.attach_button)
                if (attachButton != null) {
                    id = R.id.attach_subtitle
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.attach_subtitle) != null) {
                        id = R.id.attach_title
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.attach_title) != null) {
                            id = R.id.cancel_action
                            val cancelAction = ViewBindings.findChildViewById<TextView>(view, R.id.cancel_action)
                            if (cancelAction != null) {
                                id = R.id.device_label
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.device_label) != null) {
                                    id = R.id.device_info
                                    val deviceInfo = ViewBindings.findChildViewById<TextView>(view, R.id.device_info)
                                    if (deviceInfo != null) {
                                        id = R.id.divider
                                        if (ViewBindings.findChildViewById<View>(view, R.id.divider) != null) {
                                            id = R.id.info_preview
                                            if (ViewBindings.findChildViewById<TextView>(view, R.id.info_preview) != null) {
                                                id = R.id.rows_container
                                                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.rows_container) != null) {
                                                    id = R.id.screen_header
                                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.screen_header) != null) {
                                                        id = R.id.screen_info
                                                        val screenInfo = ViewBindings.findChildViewById<TextView>(view, R.id.screen_info)
                                                        if (screenInfo != null) {
                                                            // The cast assumes the layout's root is a
                                                            // FrameLayout; any other root throws
                                                            // ClassCastException.
                                                            val layout = view as FrameLayout
                                                            // Only six of the checked views are kept; the other
                                                            // lookups only confirm they are present.
                                                            binding = MainScreenBinding(
                                                                layout,
                                                                appVersion,
                                                                attachButton,
                                                                cancelAction,
                                                                deviceInfo,
                                                                screenInfo,
                                                            )
                                                            return layout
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
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Dropping the binding here keeps no views referenced after the view hierarchy is
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        // Without a binding nothing is filled in and no listeners are set.
        val it = binding ?: return
        val context = requireContext()
        // Each field's value is written as text into a binding view; the casts throw if a view is
        // not a TextView or Button.
        val appInfo = DataStoreFiles.getAppInfo(context)
        val versionView = it.scrollCarousel
        val appVersion = appInfo.appVersion
        (versionView as TextView).text = appVersion.value
        val deviceView = it.bottomView
        val device = appInfo.device
        (deviceView as TextView).text = device.value
        val screenView = it.btnClassicMode
        val screenType = appInfo.screenType
        (screenView as TextView).text = screenType.value
        val actionButton = it.button
        // Index 0 goes to the button and index 1 to the text action below.
        val buttonListener = AttachAppInfoClickListener(this, 0)
        (actionButton as Button).setOnClickListener(buttonListener)
        val actionView = it.appLogoButton2
        val textListener = AttachAppInfoClickListener(this, 1)
        val actionText = actionView as TextView
        actionText.setOnClickListener(textListener)
        val delegate = ScrollAccessibilityDelegate(2)
        ViewCompat.setAccessibilityDelegate(actionText, delegate)
    }

    fun sendAttachResult(attach: Boolean) {
        if (this.attachRequested) {
            return
        }
        this.attachRequested = true
        // The result goes under "attach_app_info_request" with the boolean under "attach", so a
        // listener must be registered on the parent fragment manager with that key to receive it.
        parentFragmentManager.setFragmentResult(
            "attach_app_info_request",
            bundleOf(
                Pair(
                    "attach",
                    attach,
                ),
            ),
        )
        // Dismissal comes after the result is posted, so the result is set before the sheet
        // closes.
        dismiss()
    }

}
