package di

import android.app.Activity
import app.premium.DaoProvider
import app.premium.FragmentComponentImpl
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.LazyClassKeyMap

/**
 * The component of one activity instance. The activities read their injected objects from
 * [daoProvider]; it builds the fragment components and hands out the view-model factory parts.
 */
class ActivityComponentImpl(
    @JvmField val daoProvider: DaoProvider,
    @JvmField val retainedComponent: ActivityRetainedComponentImpl,
    @JvmField val activity: Activity,
) : ActivityComponent,
    GeneratedComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint {

    /** The view models this app builds through the view-model component, keyed by class. */
    fun getViewModelKeys(): Map<Class<*>, Boolean> =
        LazyClassKeyMap.of(ViewModelComponentImpl.KEYS.associateWith { true })

    fun getViewModelComponentBuilder(): ViewModelComponentBuilder =
        ViewModelComponentImpl.Builder(daoProvider, retainedComponent)

    /** The key set and component builder that a view-model factory of this activity needs. */
    fun getViewModelFactoryProvider(): ViewModelFactoryProvider =
        ViewModelFactoryProvider(getViewModelKeys(), getViewModelComponentBuilder())

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            getViewModelKeys(),
            getViewModelComponentBuilder()
        )

    override fun fragmentComponentBuilder(): FragmentComponentBuilder =
        object : FragmentComponentBuilder {
            private var fragment: androidx.fragment.app.Fragment? = null
            override fun fragment(fragment: androidx.fragment.app.Fragment): FragmentComponentBuilder {
                this.fragment = fragment
                return this
            }
            override fun build() =
                FragmentComponentImpl(daoProvider, retainedComponent, this@ActivityComponentImpl, fragment!!)
        }
}

/** What an activity's view-model factory is made of: the keys of the view models and the builder. */
class ViewModelFactoryProvider(
    @JvmField val keySet: Map<Class<*>, Boolean>,
    @JvmField val componentBuilder: ViewModelComponentBuilder,
)
