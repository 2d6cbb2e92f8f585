package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import app.audio.MixActionsHandler
import app.viewmodel.AmbientViewModel
import app.viewmodel.MixViewModel
import com.project.rbxproject.MainActivity
import java.util.WeakHashMap

private val mixActionsHandlers = WeakHashMap<MainActivity, Lazy<MixActionsHandler>>()

/**
 * The activity's mix actions (save, delete), made on first use from the view models and services
 * the activity holds. An extension while MainActivity is built apart from the screens.
 */
val MainActivity.lazyFragmentManager: Lazy<MixActionsHandler>?
    get() = mixActionsHandlers.getOrPut(this) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) mixActionsHandlers.remove(this)
        })
        lazy {
        MixActionsHandler(
            this,
            mainViewModel,
            ViewModelProvider(this)[MixViewModel::class.java],
            ViewModelProvider(this)[AmbientViewModel::class.java],
            mixPlaybackCoordinator,
            subscriptionRepository,
            mixpanelWrapper,
            reviewPromptManager,
        )
        }
    }
