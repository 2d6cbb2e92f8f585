/*
 * Saves a new custom session through Room and then asks the user what to do with it. The insert's
 * result is read as the new row id. Afterwards the code logs an analytics event, clears the items
 * ViewModel and shows a snackbar naming the session. It then replaces any open discard dialog with
 * a new prompt whose buttons and cancel action go to listeners holding the fragment and the
 * dialog.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.session2.SessionInsertTask
import androidx.room.CoroutinesRoom
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import app.viewmodel.SessionViewModel
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import kotlinx.coroutines.CoroutineScope

class SessionCreationCoroutine2(
    private val fragment: SessionCreationV2Fragment,
    private val sessionRecord: SessionCustom,
    private val sessionName: String,
    private val sessionSubtitle: String,
    private val participants: ArrayList<SessionCustomBeat>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.sessionEditViewModel as SessionViewModel
        val sessionDao = viewModel.repository.dao
        val insertTask = SessionInsertTask(sessionDao, sessionRecord, 0)
        // The false argument runs the insert outside a transaction; the result is cast to Number,
        // so the task must yield a numeric id.
        val result = CoroutinesRoom.execute(sessionDao.database as SessionCustomDatabase_Impl, false, insertTask)

        val newSessionId = (result as Number).toLong()
        fragment.mixpanelWrapper.track("custom_session_created")
        fragment.itemsViewModel.clear()
        val undoSnackbar = fragment.undoSnackbar
        if (undoSnackbar != null) {
            val message = fragment.getString(2132018067, sessionName)
            undoSnackbar.showMessage(1500L, message)
        }
        val newSessionIdStr = newSessionId.toString()
        // Any earlier dialog is dismissed first, because discardDialog is overwritten with the new
        // one at the end.
        fragment.discardDialog?.dismiss()

        val context = fragment.context
        // The builder is null when the fragment has no context, and the later safe calls then skip
        // setting up and showing the dialog.
        val builder = if (context != null) AlertDialog.Builder(context, 2132083006) else null

        val inflater = LayoutInflater.from(fragment.context)
        val activity = fragment.activity
        // The content root is passed only for layout parameters; false keeps the view unattached
        // so that the dialog can host it.
        val dialogView = inflater.inflate(
            2131558466,
            activity?.findViewById<ViewGroup>(android.R.id.content),
            false
        )

        builder?.setView(dialogView)

        val dialog: AlertDialog? = builder?.create()

        val titleText = dialogView.findViewById<TextView>(2131362211)!!
        val primaryBtn = dialogView.findViewById<Button>(2131362528)!!
        val secondaryBtn = dialogView.findViewById<Button>(2131362931)!!

        titleText.setText(fragment.getString(2132017856))
        primaryBtn.setText(fragment.getString(2132017853))
        secondaryBtn.setText(fragment.getString(2132017854))

        // The secondary button receives the new id as a string, along with the name, subtitle and
        // participants.
        secondaryBtn.setOnClickListener(
            SessionCreationAcceptListener(
                fragment,
                dialog,
                newSessionIdStr,
                sessionName,
                sessionSubtitle,
                participants
            )
        )

        primaryBtn.setOnClickListener(SessionCreationDialogClickListener(fragment, dialog, 0))

        // Cancelling the dialog, for example with back, goes to its own listener rather than to
        // either button.
        dialog?.setOnCancelListener(SessionCancelListener(1, fragment))

        dialog?.show()

        fragment.mixpanelWrapper.track("play_new_session_prompt_shown")

        // Make outer background transparent
        val transparentBg = ColorDrawable(0)
        // A 24-pixel inset around a transparent colour leaves a see-through margin around the
        // dialog content.
        val inset = InsetDrawable(transparentBg, 24)

        dialog?.window?.setBackgroundDrawable(inset)

        // Wrap both width and height to the content
        dialog?.window?.setLayout(-2, -2)

        // Store dialog reference
        fragment.discardDialog = dialog
    }
}
