/*
 * Runs the screen where a user builds a new custom session or edits a saved one from an ordered
 * list of steps kept in the activity-scoped items view model. onCreate reads edit-mode arguments,
 * onCreateView inflates and checks the layout, and onViewCreated wires the list adapter, the drag
 * helper, the buttons, an in-layout undo toast and the player-bar observer. A save arrives through
 * onResult, which converts the steps into stored beats and launches either the create or the
 * update coroutine. persistSession writes an edited session, then refreshes or restarts the play
 * page if it was showing that session, and navigates back. The binding is set only between
 * onCreateView and onDestroyView.
 */
package com.project.rbxproject.ui.fragments

import androidx.recyclerview.widget.ItemTouchHelper as E_2
import adapters.SessionItemAdapter
import app.analytics.AnalyticsTracker
import app.analytics.ToastController
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SessionCreationBinding
import app.nordeza.SessionCustomItemsViewModel
import app.ui.callbacks.SessionBeatTouchCallback
import app.ui.callbacks.SessionCancelListener
import app.ui.callbacks.SessionCreationActionHandler
import app.ui.callbacks.SessionCreationClickListener
import app.ui.callbacks.SessionCreationCollector
import app.ui.callbacks.sessionCreationCoroutine
import app.ui.callbacks.SessionCreationCoroutine2
import app.ui.callbacks.SessionCreationDialogClickListener
import app.ui.callbacks.SessionCreationHandler
import app.ui.callbacks.SessionCreationLambda
import app.ui.callbacks.SessionCreationLifecycleJob
import androidx.navigation.fragment.findNavController
import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import app.core.DurationFormat
import app.viewmodel.sessionRenameActivityUpdate
import dagger.hilt.android.AndroidEntryPoint
import app.session2.SessionCustomDao
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.home.model.SessionStepSnapshot
import app.navigation.LiveDataObserver
import app.popularity.SoundLibrary
import app.session.ProgressEvent
import app.session.SessionStateHolder
import app.sheets.DismissCallback
import sheets.SaveResultCallback
import app.ui.util.CommonUtils
import app.viewmodel.MixViewModel
import app.viewmodel.PlayIconState
import app.viewmodel.PlayPageViewModel
import app.viewmodel.SessionViewModel

@AndroidEntryPoint
class SessionCreationV2Fragment :
    Hilt_SessionCreationV2Fragment(),
    SaveResultCallback,
    DismissCallback {

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var resourceManager: SoundLibrary

    @Inject
    lateinit var sessionCustomDao: SessionCustomDao

    @Inject
    lateinit var mixPlaybackCoordinator: app.audio3.MixPlaybackCoordinator

    /**
     * Activity-scoped, so the play page object, progress, restart signal and item updates written
     * here are shared with other fragments of the same activity.
     */
    val creationViewModel: PlayPageViewModel by activityViewModels()
    /**
     * Fragment-scoped; it is used only for its repository DAO in persistSession.
     */
    val sessionEditViewModel: SessionViewModel by viewModels()
    /**
     * Activity-scoped, so the step list outlives this fragment's view and is cleared explicitly in
     * onUpdateConfirmed.
     */
    val itemsViewModel: SessionCustomItemsViewModel by activityViewModels()
    val playViewModel: MixViewModel by activityViewModels()

    /**
     * Set in onViewCreated; reading it before then throws.
     */
    lateinit var beatAdapter: SessionItemAdapter
    lateinit var itemTouchHelper: E_2
    @Inject lateinit var sessionStateHolder: SessionStateHolder

    /**
     * True only when the arguments carry an "id". It selects the update path over the create path
     * in onResult, and edit-mode wording in onViewCreated.
     */
    var isEditing: Boolean = false
    var sessionId: Int? = null
    var originalTitle: String? = null
    /**
     * The initial title, description and item count form a snapshot. persistSession uses it to
     * recognise the session loaded on the play page, and name_changed compares the new title
     * against initialTitle.
     */
    var initialTitle: String? = null
    var initialDescription: String? = null
    var initialItemCount: Int? = null
    var hasSavedSession: Boolean = false
    var exitDialog: AlertDialog? = null
    var discardDialog: AlertDialog? = null
    /**
     * Created in onViewCreated and torn down in onDestroyView; null outside that window.
     */
    var undoSnackbar: ToastController? = null

    /**
     * The pending title, items and description are held until onUpdateConfirmed. All three must be
     * non-null for that confirmation to save anything.
     */
    var pendingTitle: String? = null
    var pendingItems: ArrayList<SessionCustomBeat>? = null
    var pendingDescription: String? = null

    /**
     * Returns without saving if any pending value is null. Otherwise it saves with the in-use
     * warning flag set, then clears the shared steps and the pending values, so a repeated
     * confirmation has nothing left to save.
     */
    override fun onUpdateConfirmed() {
        val title = pendingTitle ?: return
        val items = pendingItems ?: return
        val desc = pendingDescription ?: return
        persistSession(title, items, desc, inUseWarningShown = true)
        itemsViewModel.clear()
        pendingTitle = null
        pendingItems = null
        pendingDescription = null
    }

    /**
     * Back goes through the exit dialog instead of leaving directly.
     */
    fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // Edit mode starts only when the bundle has "id". Bundle.getInt returns 0 for a missing
        // key, so an absent "numberOfItems" makes initialItemCount 0.
        if (bundle?.containsKey("id") == true) {
            isEditing = true
            sessionId = bundle.getInt("id")
            bundle.getInt("pos")
            originalTitle = bundle.getString("title")
            val description = bundle.getString("description")
            // Both copies start from the same argument; originalTitle and initialTitle are
            // separate fields.
            initialTitle = originalTitle
            initialDescription = description
            initialItemCount = bundle.getInt("numberOfItems")
        }
    }

    /**
     * Nullable because the view can be destroyed while the fragment lives on; code between
     * onCreateView and onDestroyView reads it with !!.
     */
    var binding: SessionCreationBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates without attaching to the container, since the fragment framework adds the
        // returned view itself.
        val root = inflater.inflate(R.layout.beat_item, container, false)
        val recyclerView = root.findViewById<RecyclerView?>(R.id.beatRecycler)
        val leftSpace = root.findViewById<Space?>(R.id.leftSpace)
        val backButton = root.findViewById<ImageButton?>(R.id.backButton)
        val content = root.findViewById<FrameLayout?>(R.id.content)
        val saveBar = root.findViewById<LinearLayout?>(R.id.saveBar)
        val sessionNameTextDialog = root.findViewById<TextView?>(R.id.sessionNameTextDialog)
        val saveButtonContainer = root.findViewById<ConstraintLayout?>(R.id.saveButtonContainer)
        val guideline = root.findViewById<Guideline?>(R.id.space)
        val topBar = root.findViewById<View?>(R.id.topBar)
        val totalTimeSession2Dialog = root.findViewById<TextView?>(R.id.totalTimeSession2Dialog)
        val totalTimeSession2DialogContainer = root.findViewById<LinearLayout?>(R.id.totalTimeSession2DialogContainer)
        val saveButton = root.findViewById<ConstraintLayout?>(R.id.saveButton)
        val saveButtonText = root.findViewById<TextView?>(R.id.saveButtonText)
        val totalTimeSessionDialogContainer = root.findViewById<LinearLayout?>(R.id.totalTimeSessionDialogContainer)
        val totalTimeSessionDialog = root.findViewById<TextView?>(R.id.totalTimeSessionDialog)
        // Checks each required view in a fixed order and throws for the first missing one, naming
        // its full resource name. For example, if only leftSpace is absent, the message ends with
        // that view's resource name.
        if (recyclerView == null) {
            val id = root.resources.getResourceName(R.id.beatRecycler)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (leftSpace == null) {
            val id = root.resources.getResourceName(R.id.leftSpace)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (backButton == null) {
            val id = root.resources.getResourceName(R.id.backButton)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (content == null) {
            val id = root.resources.getResourceName(R.id.content)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (saveBar == null) {
            val id = root.resources.getResourceName(R.id.saveBar)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (sessionNameTextDialog == null) {
            val id = root.resources.getResourceName(R.id.sessionNameTextDialog)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (saveButtonContainer == null) {
            val id = root.resources.getResourceName(R.id.saveButtonContainer)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (guideline == null) {
            val id = root.resources.getResourceName(R.id.space)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (topBar == null) {
            val id = root.resources.getResourceName(R.id.topBar)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (totalTimeSession2Dialog == null) {
            val id = root.resources.getResourceName(R.id.totalTimeSession2Dialog)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (totalTimeSession2DialogContainer == null) {
            val id = root.resources.getResourceName(R.id.totalTimeSession2DialogContainer)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (saveButton == null) {
            val id = root.resources.getResourceName(R.id.saveButton)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (saveButtonText == null) {
            val id = root.resources.getResourceName(R.id.saveButtonText)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (totalTimeSessionDialogContainer == null) {
            val id = root.resources.getResourceName(R.id.totalTimeSessionDialogContainer)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else if (totalTimeSessionDialog == null) {
            val id = root.resources.getResourceName(R.id.totalTimeSessionDialog)
            throw NullPointerException("Missing required view with ID: ".plus(id))
        } else {
            // Binding happens only after every required view has been found, so the binding's
            // fields can be used without null checks.
            binding = SessionCreationBinding.bind(root)
            return root
        }
    }

    /**
     * Runs in this order: cancel the toast's pending hide so it cannot fire against a detached
     * view, hide a visible toast, and dismiss both dialogs so their windows do not outlive the
     * view. After that the binding is dropped before super.
     */
    override fun onDestroyView() {
        undoSnackbar?.let { snackbar ->
            snackbar.hideRunnable?.let { snackbar.handler.removeCallbacks(it) }
            snackbar.hideRunnable = null
            if (snackbar.toastView.visibility == View.VISIBLE) {
                snackbar.hide()
            }
        }
        undoSnackbar = null
        exitDialog?.dismiss()
        exitDialog = null
        discardDialog?.dismiss()
        discardDialog = null
        // Clearing the adapter lets the RecyclerView release its view holders before the binding
        // reference is dropped.
        binding!!.beatRecycler.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The undo toast is inflated into contentFrame by code rather than declared in the layout,
        // and it starts hidden.
        val context = binding!!.contentFrame.context
        val density = context.resources.displayMetrics.density
        val snackbarView = LayoutInflater.from(context).inflate(
            R.layout.beats_toast,
            binding!!.contentFrame,
            false,
        )
        snackbarView.visibility = View.GONE
        // 12dp converted to pixels, for example 24 px at density 2.0, so it draws above the list
        // rows.
        snackbarView.elevation = 12f * density
        val margin = context.resources.getDimensionPixelSize(R.dimen.beat_spacing)
        // 110dp in pixels, for example 330 at density 3.0. The same value is used as the layout
        // margin and passed to attachSnackbar.
        val bottomMargin = (110f * density).toInt()
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.setMargins(margin, 0, margin, bottomMargin)
        binding!!.contentFrame.addView(snackbarView, layoutParams)

        CommonUtils.attachSnackbar(binding!!.contentFrame, snackbarView, bottomMargin)
        val adapter = SessionItemAdapter(
            resourceManager = resourceManager,
            // The handler's kind 0 removes and kind 1 edits the step at a position; kind 2 drags the row.
            onRemoveClicked = { SessionCreationActionHandler(0, this)(it.bindingAdapterPosition) },
            onItemClicked = { SessionCreationActionHandler(1, this)(it.bindingAdapterPosition) },
            onDragStartRequested = SessionCreationActionHandler(2, this),
        )
        // The toast is anchored to itemsAddButton with an 8dp offset from it.
        this.undoSnackbar = ToastController(snackbarView).apply {
            this.anchor = this@SessionCreationV2Fragment.binding!!.itemsAddButton
            this.bottomOffset = 8f * this@SessionCreationV2Fragment.binding!!.itemsAddButton.resources.displayMetrics.density
        }

        // The field is assigned before the RecyclerView gets the adapter, so callbacks that use
        // beatAdapter find it set.
        beatAdapter = adapter
        binding!!.beatRecycler.adapter = adapter
        binding!!.beatRecycler.layoutManager = LinearLayoutManager(requireContext())
        // The touch callback receives this fragment. ItemTouchHelper delivers the drag gestures,
        // and the adapter's drag-start handler relies on itemTouchHelper being set here.
        val callback = SessionBeatTouchCallback(this)
        val touchHelper = E_2(callback)
        itemTouchHelper = touchHelper

        // Attach the drag and swipe helper to the beat list
        touchHelper.attachToRecyclerView(binding!!.beatRecycler)

        // Listener kind 0 serves the back button, kind 1 is one instance shared by both add
        // buttons, and kind 2 serves the action button.
        binding!!.backButton.setOnClickListener(
            SessionCreationClickListener(0, this),
        )
        val addClickListener = SessionCreationClickListener(1, this)
        binding!!.emptyAddButton.setOnClickListener(addClickListener)
        binding!!.itemsAddButton.setOnClickListener(addClickListener)
        binding!!.actionButton.setOnClickListener(
            SessionCreationClickListener(2, this),
        )
        // Launched in the view lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { SessionCreationLifecycleJob() }
        // The handler receives 64dp in pixels, for example 176 at density 2.75, together with this
        // fragment.
        creationViewModel.playerBarState.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                SessionCreationHandler(
                    (64f * resources.displayMetrics.density).toInt(),
                    this@SessionCreationV2Fragment,
                ),
            ),
        )
        // Starts in the empty state; the list appears only when something calls
        // setItemsVisible(true).
        setItemsVisible(false)
        // In edit mode the button and header text change. The saved steps are loaded by the
        // collector only while itemsViewModel.sessionActive is false.
        if (isEditing) {
            binding!!.actionButton.text = getString(2132018341)
            binding!!.headerTitle.text = getString(2132017399)
            if (!itemsViewModel.sessionActive) {
                viewLifecycleOwner.lifecycleScope.launch { SessionCreationCollector(this@SessionCreationV2Fragment)() }
            }
        }
    }

    /**
     * data becomes the session title in both branches. Every step is copied field by field into a
     * SessionCustomBeat.
     */
    override fun onResult(data: String) {
        // Convert the editor items into stored beats
        val customItemsList = itemsViewModel.items.value.mapTo(ArrayList()) { item ->
            SessionCustomBeat(item.title, item.left, item.right).apply {
                // Any field added to the editor items must also be copied here, or it is lost on
                // save.
                this.contentId = item.contentId
                this.randomUUID = item.randomUUID
                this.isCustom = item.isCustomItem
                this.totalSeconds = item.totalSeconds
                this.totalMinutes = item.totalMinutes
                this.totalHours = item.totalHours
                this.fullTimeSeconds = item.fullTimeSeconds
            }
        }
        val formattedDuration = q0_2.B(
            resources,
            totalDurationSeconds(),
            DurationFormat.LESS_THAN_ONE_MINUTE,
        )
        // New sessions go to SessionCreationCoroutine2 and edits go to sessionCreationCoroutine.
        // Both run in the view lifecycle scope, so they are cancelled if the view is destroyed
        // first.
        if (!isEditing) {
            val newSessionObj = SessionCustom(data, customItemsList, formattedDuration)
            viewLifecycleOwner.lifecycleScope.launch {
                SessionCreationCoroutine2(
                    this@SessionCreationV2Fragment,
                    newSessionObj,
                    data,
                    formattedDuration,
                    customItemsList,
                ).invoke(this)
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                sessionCreationCoroutine(this@SessionCreationV2Fragment, data, customItemsList, formattedDuration)
            }
        }
    }

    /**
     * Dismisses any earlier dialog first, so at most one exit dialog is open. Cancel uses listener
     * index 1, exit uses index 2, and dismissing by back or an outside tap goes to
     * SessionCancelListener kind 0.
     */
    fun showExitDialog() {
        exitDialog?.dismiss()
        val builder = context?.let { AlertDialog.Builder(it, 2132083006) }
        val inflate = LayoutInflater.from(context)
        val dialogView = inflate.inflate(
            2131558466,
            activity?.findViewById<ViewGroup>(android.R.id.content),
            false,
        )
        builder?.setView(dialogView)
        val create = builder?.create()
        dialogView.findViewById<TextView>(2131362211)!!.text = getString(2132018061)
        val cancelButton = dialogView.findViewById<Button>(2131362528)!!
        cancelButton.text = getString(2132017536)
        cancelButton.setOnClickListener(
            SessionCreationDialogClickListener(this, create, index = 1),
        )
        val exitButton = dialogView.findViewById<Button>(2131362931)!!
        exitButton.text = getString(2132017392)
        exitButton.setOnClickListener(
            SessionCreationDialogClickListener(this, create, 2),
        )
        create?.setOnCancelListener(SessionCancelListener(0, this))
        create?.show()
        // The transparent color with a 24 px inset on every side lets the custom layout's own
        // background show, with a margin to the screen edges.
        val layout = InsetDrawable(ColorDrawable(0), 24)
        create?.window?.setBackgroundDrawable(layout)
        // The window exists only after show(). -2 is WRAP_CONTENT for both width and height.
        if (create != null) {
            val window = create.window
            if (window != null) {
                window.setLayout(-2, -2)
            }
        }
        // Kept so onDestroyView can dismiss it.
        exitDialog = create
    }

    /**
     * Sums fullTimeSeconds over the current steps; for example, steps of 90 and 45 seconds give
     * 135. An empty list gives 0.
     */
    fun totalDurationSeconds(): Int = itemsViewModel.items.value.sumOf { it.fullTimeSeconds }

    /**
     * Requires sessionId, so it only works in edit mode; the !! below throws otherwise. It saves,
     * reports analytics, updates the play page, shows a confirmation and navigates up, in that
     * order.
     */
    fun persistSession(title: String, items: ArrayList<SessionCustomBeat>, description: String, inUseWarningShown: Boolean) {
        // The loaded play page session counts as this one when its title, description and item
        // count all equal the values captured in onCreate. If no object is loaded, each of its
        // fields compares as null.
        val existingSession = creationViewModel.getCurrentPlayPageObject()
        // The edited session is the one currently loaded on the play page
        val isLoadedSession = existingSession?.title == initialTitle &&
            existingSession?.description == initialDescription &&
            existingSession?.sessionItems?.size == initialItemCount

        // The session counts as live only if it is the loaded one and the play/pause icon is in
        // the PAUSE_ICON state.
        val wasLiveSession = isLoadedSession &&
            creationViewModel.playPauseIconLive.value == PlayIconState.PAUSE_ICON

        if (wasLiveSession) {
            // Capture current progress from the state holder
            val currentProgress = (sessionStateHolder.state.value as? ProgressEvent)?.currentBeatIndex ?: 0

            // Keep the progress and reset the player
            creationViewModel.savedProgress = currentProgress
            // The index is stored in savedProgress before progress and the active item are reset,
            // so it survives the reset.
            creationViewModel.setProgress(0)
            creationViewModel.setActiveItem(null)
        }

        // Update persistence
        val updatedSession = SessionCustom(title, items, description)
        // Without this id, update could not match the stored row.
        updatedSession.id = sessionId!!
        // Runs the database update on the IO dispatcher in the activity-scoped view model's scope,
        // so the write continues after this fragment is destroyed.
        val sessionDao = sessionEditViewModel.repository.dao
        creationViewModel.viewModelScope.launch(Dispatchers.IO) {
            sessionDao.update(updatedSession)
        }

        // name_changed compares against the title captured in onCreate. total_duration_seconds
        // sums the saved items, not the editor list.
        mixpanelWrapper.track(
            "custom_session_updated",
            mapOf(
                "name_changed" to (initialTitle != title),
                "step_count" to items.size,
                "total_duration_seconds" to items.sumOf { it.fullTimeSeconds },
                "in_use_warning_shown" to inUseWarningShown,
            ),
        )
        // Tell the play page about the new title
        creationViewModel.viewModelScope.launch(
        ) {
            // Runs in the activity-scoped view model's scope, so it still completes after
            // navigateUp. It passes the id as text along with the new and old titles.
            creationViewModel.sessionRenameActivityUpdate(sessionId!!.toString(), title, initialTitle)
        }

        // Restart player with updated items
        if (wasLiveSession) {
            // A hash of title, description and the literal 3; for example, title "A" and
            // description "B" hash the string "A-B-3". The same literal 3 is also passed as an
            // argument to the object below.
            val newHash = (title + "-" + description + "-3").hashCode()
            // Setting this value signals the play page to restart with the edited items and the
            // new hash.
            creationViewModel.nordeZaRestart.value = (
                PlayPageNordeZaObject(
                    null,
                    title,
                    description,
                    0f,
                    0f,
                    newHash,
                    "customSession",
                    false,
                    3,
                    items,
                )
            )
        } else {
            // If the session is loaded but not live, the existing object is edited in place
            // instead of restarted. sessionItemsUpdate then receives a new list, separate from the
            // items passed in.
            if (isLoadedSession) {
                existingSession?.apply {
                    this.title = title
                    this.description = description
                    this.sessionItems = items.toMutableList()
                }
                creationViewModel.sessionItemsUpdate.value = ArrayList(items)
            }
        }

        // The 1.5 second message is shown just before navigateUp.
        undoSnackbar?.showMessage(1_500L, getString(2132018069, title))
        findNavController().navigateUp()
    }

    /**
     * Works on a copy of the step list and publishes it only after a removal. An out-of-range
     * position changes nothing and shows no toast.
     */
    fun removeItem(position: Int) {
        val liveData = itemsViewModel.items
        val updatedList = liveData.value.toMutableList()

        val removedItem =
            if (position in updatedList.indices) {
                // Renumbering keeps each position equal to its index; for example, removing index
                // 1 from [a, b, c] leaves a at 0 and c at 1.
                updatedList.removeAt(position).apply {
                    // Renumber the remaining items
                    updatedList.forEachIndexed { index, item -> item.position = index }
                    liveData.value = updatedList
                }
            } else {
                null
            }
        if (removedItem != null) {
            // The undo action gets the original position and the removed item, and is offered for
            // 3 seconds.
            undoSnackbar?.let { snackbar ->
                snackbar.showMessageWithAction(
                    actionLabel = snackbar.toastView.context.getString(2132018338),
                    durationMs = 3_000L,
                    message = getString(2132018057, removedItem.title),
                    onAction = { SessionCreationLambda(this, position, removedItem)() },
                )
            }
        }
    }

    /**
     * Reports how the user left the creation screen. answer is passed through unchanged, and
     * step_count is the current number of steps.
     */
    fun trackCreationExit(answer: String) {
        val items = itemsViewModel.items.value
        val stepCount = items.size
        // Each step is reduced to a snapshot so the current list can be compared with the
        // snapshots held in initialSteps.
        val currentSteps = items.map { item ->
            SessionStepSnapshot(
                item.contentId,
                item.title,
                item.left,
                item.right,
                item.isCustomItem,
                item.fullTimeSeconds,
            )
        }
        val initialSteps = itemsViewModel.initialSteps
        // A new session has changes once it has steps; an edit compares against the loaded steps
        val hasChanges: Boolean? = if (!isEditing) {
            currentSteps.isNotEmpty()
        } else if (initialSteps == null) {
            null
        } else {
            currentSteps != initialSteps
        }
        mixpanelWrapper.track(
            "creation_exit_answered",
            buildMap<String, Any> {
                put("creation_kind", "session")
                this.put(
                    "creation_mode",
                    if (isEditing) "edit" else "new",
                )
                put("answer", answer)
                if (hasChanges != null) {
                    put("has_changes", hasChanges)
                }
                put("step_count", stepCount)
            },
        )
    }

    /**
     * Exactly one of the two containers is visible at a time.
     */
    fun setItemsVisible(hasItems: Boolean) {
        // Show either the empty state or the item list
        binding!!.emptyStateContainer.visibility = if (hasItems) View.GONE else View.VISIBLE
        binding!!.itemsStateContainer.visibility = if (hasItems) View.VISIBLE else View.GONE
    }
}
