/*
 * Asks for a title, checks it against titles already in use and hands the accepted one back to the
 * opener. onCreate reads the mode flags and the starting names from the arguments. onViewCreated
 * fills the field, loads the taken-title lists from three view models in a coroutine and wires the
 * buttons. Create picks the list that fits the mode and passes it with the current name to
 * validateTitle; an accepted title goes to submitTitle. The sheet callback is added in onStart and
 * removed in onStop, and the keyboard is hidden whenever the sheet leaves the expanded state, is
 * dismissed or loses its view.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import app.ui.binding.PictureGridCardBinding
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import sheets.SaveResultCallback
import app.viewmodel.MixViewModel
import app.viewmodel.RepositoryViewModel
import app.viewmodel.SessionViewModel

class SaveItemBottomSheet : Hilt_SaveItemBottomSheet() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so code that can run after teardown reaches
     * it through safe calls.
     */
    private var binding: PictureGridCardBinding? = null
    /**
     * Each flag is false when its argument is missing. isSavingMix or isUpdatingMix selects
     * mixNames and mixName, isSessionCreation selects existingNames, and otherwise itemNames and
     * name are used.
     */
    private var isSessionCreation = false
    private var isSavingMix = false
    private var isUpdatingMix = false
    private var isUpdating = false
    /**
     * When set, submitTitle calls it instead of posting a fragment result. onDestroyView clears
     * it.
     */
    var resultCallback: SaveResultCallback? = null
    private var pendingIndex = 0
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Starting text for the field, and the name an update may keep without being reported as
     * taken.
     */
    var mixName: String = ""
    var name: String = ""
    /**
     * Scoped to the parent fragment so both share one instance. requireParentFragment throws if
     * the sheet is not shown as a child fragment.
     */
    private val saveViewModel by viewModels<SessionViewModel>(
        ownerProducer = { requireParentFragment() },
        // The parent (the navigation host) has no factory that injects; the sheet's own one makes it.
        factoryProducer = { defaultViewModelProviderFactory }
    )
    private val itemViewModel by viewModels<RepositoryViewModel>(ownerProducer = { requireActivity() })
    private val mixViewModel by activityViewModels<MixViewModel>()

    /**
     * These stay empty until the coroutine in onViewCreated finishes. A Create tap before then
     * only catches an empty title.
     */
    var existingNames = emptyList<String>()
    var mixNames = emptyList<String>()
    var itemNames = emptyList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.App_Dialog_Rounded)

        arguments?.getBoolean("isSessionCreation")?.let {
            isSessionCreation = it
        }
        arguments?.apply {
            getBoolean("isUpdating").let { isUpdating = it }
            // getString gives null for a missing key, so the name falls back to an empty string.
            getString("name").let { name = it ?: "" }
        }
        arguments?.apply {
            getBoolean("isSavingMix").let { isSavingMix = it }
            getBoolean("isUpdatingMix").let { isUpdatingMix = it }
            getString("mixName").let { mixName = it ?: "" }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        PictureGridCardBinding.inflate(inflater, container, false)
            .also {

                binding = it

            }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Runs before binding is nulled, so the field's window token is still available.
        hideKeyboard()

        resultCallback = null

        binding = null


    }


    /**
     * Dragging the sheet to hidden dismisses it. Any other state except expanded, such as
     * dragging, settling or collapsed, hides the keyboard. binding is checked because it is null
     * after onDestroyView.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            } else if (newState != BottomSheetBehavior.STATE_EXPANDED && binding != null) {
                hideKeyboard()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * onStart runs again each time the sheet returns from stop. Keeping the behavior lets onStop
     * remove the same callback, so it is never registered twice.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            findViewById<View>(R.id.design_bottom_sheet)
                ?.also {
                    BottomSheetBehavior.from(it).apply {
                        addBottomSheetCallback(sheetCallback)
                        bottomSheetBehavior = this
                        state = BottomSheetBehavior.STATE_EXPANDED

                    }
                }
        }

    }

    override fun onStop() {
        bottomSheetBehavior?.removeBottomSheetCallback(sheetCallback)
        bottomSheetBehavior = null
        super.onStop()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        with(binding!!) {

            // The post waits for the field to be attached before it takes focus. Text is only
            // filled in when the field is empty, so text restored after recreation is kept.
            etName.post {

                etName.requestFocus()

                if (etName.text.isNullOrEmpty())
                {
                    etName.setText(if (isSavingMix || isUpdatingMix) mixName else name)
                }
            }

            btnCancel.setOnClickListener { dismiss() }

            btnCreate.setOnClickListener {
                val title = etName.text.toString().trim()
                // For example, saving a mix checks mixNames, creating a session checks
                // existingNames, and every other case checks itemNames.
                val takenNames = when {
                    isSavingMix || isUpdatingMix -> mixNames
                    isSessionCreation -> existingNames
                    else -> itemNames
                }
                val currentName = if (isSavingMix || isUpdatingMix) mixName else name
                if (!validateTitle(title, ArrayList(takenNames), currentName)) { return@setOnClickListener }
                submitTitle(title)
            }
        }

        // Collects the titles already in use so duplicates can be rejected
        viewLifecycleOwner.lifecycleScope.launch {
            // The view models are taken while the sheet is attached: a query may still answer after it has closed.
            val items = itemViewModel.state
            val mixes = mixViewModel.mixes
            existingNames = saveViewModel.dataStore.first().map { it.title }
            itemNames = items.first().map { it.title }
            mixNames = mixes.first().map { it.mixTitle }
        }

        // Later checks override earlier ones: saving a mix replaces the create label set here.
        if (!isSessionCreation)
        {
            binding!!.tvTitle.text = getString(R.string.create_button)
        }
        if (isSavingMix){
            binding!!.tvTitle.text = getString(R.string.saveMix)
        }

        // Updates relabel the confirm button OK. The click still goes through the same validation.
        if (isUpdating || isUpdatingMix) {

            binding!!.btnCreate.text=getString(R.string.ok_button)
        }
        (dialog as? BottomSheetDialog)?.findViewById<View>(R.id.design_bottom_sheet)?.also {  BottomSheetBehavior.from(it) }


    }

    /**
     * Works with a null binding: the field is skipped and the window token passed is null.
     */
    fun hideKeyboard() {
        binding?.etName?.clearFocus()

        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(binding?.etName?.windowToken, 0)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        hideKeyboard()

    }

    /**
     * All comparisons are trimmed and lowercased with Locale.ROOT. The checks run in order: an
     * update that keeps its current name passes, then a taken title fails, then an empty title
     * fails. For example, updating "Rain" to " rain " returns true even if "rain" is in the list,
     * while creating "Rain" when "rain" is taken shows titleTaken and returns false.
     */
    fun validateTitle(title: String, listSaveItems: ArrayList<String>, nameOut: String): Boolean
    {
        val hasError = if (listSaveItems.isNotEmpty()) listSaveItems.any { it.lowercase(
            Locale.ROOT).trim() ==  title.lowercase(Locale.ROOT).trim() } else false

        if (title.lowercase(Locale.ROOT).trim() == nameOut.lowercase(Locale.ROOT).trim()
            && (isUpdating || isUpdatingMix) ) return true

        if (hasError)
        {   val mainActivity = (activity as? MainActivity).takeIf { hasError }
            // The toast is shown only when the host is MainActivity. Either way the result is
            // false.
            mainActivity?.showToast(getString(R.string.titleTaken), 2000L) ?: return false
            return false
        }
        else if (title.isEmpty())
        {
            val mainActivity = (activity as? MainActivity).takeIf { title.isEmpty()}
            mainActivity?.showToast(getString(R.string.unableToSaveWithoutTitle), 2000L) ?: return false
            return false
        }
        else return true
    }


    /**
     * The title goes to resultCallback if it is set, and otherwise to a "save_result" fragment
     * result under "title". Exactly one of the two receives it before the sheet closes.
     */
    fun submitTitle(titleStr: String) {

        resultCallback?.let { callback ->
            callback.onResult(titleStr)
        } ?: run {
            setFragmentResult(
                "save_result",
                bundleOf("title" to titleStr)
            )
        }
        hideKeyboard()
        dismiss()
    }

}
