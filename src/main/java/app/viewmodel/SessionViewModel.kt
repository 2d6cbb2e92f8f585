package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.session2.SessionCustomQuery

class SessionViewModel(val repository: SessionCustomQuery) : ViewModel() {
    /**
     * This exposes the repository's session flow directly, with no copy held here.
     */
    val dataStore = repository.sessionFlow

    // The breathing play page's state: its play icon, the step it is on and the customization shown.
    val playIcon = MutableLiveData<PlayIconState?>()
    val currentStep = MutableLiveData<Any?>()
    val activeCustomization = MutableLiveData<Any?>()
}
