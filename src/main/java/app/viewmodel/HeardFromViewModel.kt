package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.home.model.AnswerChoice

/**
 * Onboarding answers shared by OnboardingActivity and its screens: the experience choice, the
 * heard-from answer, the chosen goal and the benefit whose follow-up comes next.
 */
class HeardFromViewModel : ViewModel() {
    /** View id of the picked experience button; null until one is picked. */
    val selection = MutableLiveData<Int?>()

    /** The heard-from answer as it is picked; [state] is what the page observes. */
    val answerSink = MutableLiveData<AnswerChoice>()
    val state: LiveData<AnswerChoice> get() = answerSink

    /** Chip id of the goal the personalizing screen names. */
    val selectedChipId = MutableLiveData<Int>()

    /** Ids of the content types picked on the content question; null until one is picked. */
    val selectedContentIds = MutableLiveData<List<Int>>()

    /** View id of the benefit button picked on the benefits screen. */
    val navigateToNext2 = MutableLiveData<Int>()
}
