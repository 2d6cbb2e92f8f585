/*
 * Makes the retained-activity lifecycle and the upgrade-terms holder once each, and builds the
 * activity components that share them. Hilt's activity manager calls activityComponentBuilder,
 * sets the activity, then calls build. Every activity component it returns gets the same
 * DaoProvider and this component as its retained parent.
 */
package di

import app.consent.TaggedHolder
import app.premium.DaoProvider
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * The component that lives as long as an activity's retained view model store: one per activity
 * task entry, kept across configuration changes. It builds the activity components.
 */
class ActivityRetainedComponentImpl(
    @JvmField val daoProvider: DaoProvider,
    @JvmField val savedStateHandleHolder: SavedStateHandleHolder,
) : ActivityRetainedComponent,
    GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    /**
     * DoubleCheck caches the first object the factory returns, so getActivityRetainedLifecycle
     * gives every caller of this component the same lifecycle.
     */
    @JvmField
    val lifecycleProvider: Provider<ActivityRetainedLifecycle> =
        DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create())

    /** One upgrade-terms holder per retained activity, shared by its fragments. */
    @JvmField
    val upgradeCopyEntryTermsProvider: Provider<TaggedHolder> = DoubleCheck.provider(Provider { TaggedHolder() })

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycleProvider.get()

    /**
     * Each call returns a new builder with its own activity slot. Calling build() before
     * activity() throws NullPointerException from the !!, and calling activity() twice keeps only
     * the last activity.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder =
        object : ActivityComponentBuilder {
            private var activity: android.app.Activity? = null
            override fun activity(activity: android.app.Activity): ActivityComponentBuilder {
                this.activity = activity
                return this
            }
            override fun build() = ActivityComponentImpl(daoProvider, this@ActivityRetainedComponentImpl, activity!!)
        }
}
