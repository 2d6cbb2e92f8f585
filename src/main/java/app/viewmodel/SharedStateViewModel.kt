package app.viewmodel

import androidx.lifecycle.ViewModel

/** The activity-scoped view model the player sheet takes; its callers read no members. */
class SharedStateViewModel : ViewModel()
