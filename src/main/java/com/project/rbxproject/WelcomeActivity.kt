/*
 * Splash screen that records how the app was launched, sets the recommended-beats flag from
 * onboarding state, fades in the logo, footer and title, and starts welcomeLaunchTask. Dependency
 * wiring comes from a listener added in init, a lazily built ActivityComponentManager and a
 * HiltViewModelFactory used as the default view-model factory. The lifecycle calls are routed
 * through helpers: onCreate reaches super.onCreate only through injectIfNeeded, and onDestroy
 * reaches super.onDestroy only through releaseComponent, so each helper must run exactly once in
 * its callback.
 */
package com.project.rbxproject

import listeners.WelcomeActivityInjector
import app.playback.welcomeLaunchTask
import app.home.model.LaunchSource
import app.home.model.ReferenceHolder
import app.home.model.OnboardingPrefs
import tracking.AdTrackingManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import di.ActivityComponentImpl
import dagger.hilt.EntryPoints
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory

class WelcomeActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Set in injectIfNeeded and cleared in releaseComponent; stays null if the Application is not
     * a GeneratedComponentManager.
     */
    private var viewModelComponent: SavedStateHandleHolder? = null
    /**
     * Volatile so the unlocked first check in getComponentManager sees a fully built manager.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    private val lock: Any = Any()
    var injected: Boolean = false

    /**
     * Must be assigned before onCreate reaches the onboarding check, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferencesManager: OnboardingPrefs

    private var splashImage: ImageView? = null
    private var footerImage: ImageView? = null
    private var titleText: TextView? = null
    /**
     * One animation instance is shared by all three views, so changing its duration changes it for
     * each of them.
     */
    private val fadeIn: AlphaAnimation = AlphaAnimation(0f, 1f)

    lateinit var stateHolder: AdTrackingManager

    init {
        // Registered in init so the listener is in place before the activity's context becomes
        // available.
        addOnContextAvailableListener(WelcomeActivityInjector(this))
    }

    fun releaseComponent() {
        // This is the only super.onDestroy call, so onDestroy must call this helper.
        super.onDestroy()
        val holder = this.viewModelComponent
        if (holder != null) {
            holder.clear()
        }
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        val delegate = super.defaultViewModelProviderFactory
        // The cast assumes the entry point is an ActivityComponentImpl; its key set and component
        // builder feed the Hilt factory, with the default factory as delegate.
        val provider =
            (EntryPoints.get(this, DefaultViewModelFactories.ActivityEntryPoint::class.java) as ActivityComponentImpl)
                .getViewModelFactoryProvider()
        val keySet = provider.keySet
        val componentBuilder = provider.componentBuilder as ViewModelComponentBuilder
        return HiltViewModelFactory(keySet, delegate, componentBuilder)
    }

    override fun onCreate(bundle: Bundle?) {
        // injectIfNeeded performs super.onCreate, so it must run before setContentView.
        injectIfNeeded(bundle)
        setContentView(R.layout.activity_welcome)

        // The launch source is recorded only on a fresh start, so a recreation with saved state
        // keeps the earlier value.
        if(bundle == null) {
                val intent = intent
                val recentsTask =
                    (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0

                val isFromPlayerNotification = try {
                    intent.getBooleanExtra(
                        "com.project.rbxproject.extra.STARTED_FROM_PLAYER_NOTIFICATION",
                        false
                    )
                } catch (_: RuntimeException) {
                    false
                }

                // Recents is checked first: an intent relaunched from history that also carries
                // the notification extra is recorded as RECENTS.
                val launchSource = when {
                    recentsTask -> LaunchSource.RECENTS
                    isFromPlayerNotification -> LaunchSource.PLAYER_NOTIFICATION
                    else -> LaunchSource.LAUNCHER
                }

                ReferenceHolder.INSTANCE_REF.set(launchSource)

        }

        setTheme(R.style.Theme_RBXProject)

        // Fade-in animation shared by the splash views
        val animation = fadeIn.apply {
            duration = 1500
        }

        // The flag is true until onboarding is completed and false from then on.
        if (!sharedPreferencesManager.isOnboardingCompleted()) {
            sharedPreferencesManager.putBoolean2("SHOW_RECOMMENDED_BEATS", true)
        } else {
            sharedPreferencesManager.putBoolean2("SHOW_RECOMMENDED_BEATS", false)
        }

        splashImage = findViewById(R.id.logo)
        footerImage = findViewById(R.id.footer)
        titleText = findViewById(R.id.title)

        // This replaces the 1500 ms set above before any view starts, so the fade runs for 500 ms.
        animation.duration = 500

        splashImage?.startAnimation(animation)
        splashImage?.visibility = View.VISIBLE

        footerImage?.startAnimation(animation)
        titleText?.startAnimation(animation)
        footerImage?.visibility = View.VISIBLE
        titleText?.visibility = View.VISIBLE

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen's decor bounds.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // Launched in lifecycleScope, so the task is cancelled when the activity is destroyed.
        lifecycleScope.launch { welcomeLaunchTask(this@WelcomeActivity) }
    }

    override fun onDestroy() {
        // Animations are cleared and views released before releaseComponent runs super.onDestroy.
        splashImage?.clearAnimation()
        splashImage = null
        footerImage?.clearAnimation()
        titleText?.clearAnimation()
        footerImage = null
        titleText = null

        fadeIn.cancel()

        // Calls super.onDestroy() and clears the saved-state holder's extras
        releaseComponent()
    }

    fun getComponentManager(): ActivityComponentManager {
        // The first check skips the lock once the manager exists, and the second check inside the
        // lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    fun injectIfNeeded(bundle: Bundle?) {
        super.onCreate(bundle)
        // When the Application is not a GeneratedComponentManager, no holder is stored and
        // releaseComponent has nothing to clear.
        if (getApplication() is GeneratedComponentManager<*>) {
            val holder = getComponentManager().getSavedStateHandleHolder()
            this.viewModelComponent = holder
            // Extras are set only when the holder reports itself invalid.
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }
}
