package app.audio

import android.view.View
import app.home.model.AnswerChoice
import com.project.rbxproject.Onboarding.HeardFromFragment
import com.project.rbxproject.ui.fragments.AllQuotesFragment

/** One click listener for many buttons: [kind] picks what a click does with [target] and [arg]. */
class DispatchingClickListener(
    private val target: Any?,
    private val kind: Int,
    private val arg: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // Share button of an all-quotes row: the row's binding goes to the fragment.
            4 -> (target as AllQuotesFragment).shareQuote(arg as androidx.viewbinding.ViewBinding)
            // A heard-from option: the picked answer goes to the shared view model.
            18 -> (target as HeardFromFragment).viewModel.answerSink.value = arg as AnswerChoice
        }
    }
}
