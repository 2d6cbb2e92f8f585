/*
 * Creates view models in one of three ways chosen by kind, with source holding what that way
 * needs. Kind 0 builds a component from a ViewModelComponentBuilder and resolves the model either
 * by class name in a provider map or through a creation callback from the extras. It then links a
 * retained-lifecycle closeable to the model. Kind 1 builds a RetainedComponentViewModel over a
 * HostActivity's application-level component. Any other kind, which the array constructor sets to
 * 2, uses the first initializer whose class matches.
 */
package viewmodel

import activity.HostActivity
import android.content.Context
import androidx.lifecycle.V_2
import androidx.lifecycle.Y_2
import androidx.lifecycle.e0_2
import androidx.lifecycle.g0_2
import appcontext.Contexts
import builders.ViewModelComponentBuilder
import closeables.CloseableRegistry
import collect.Checks
import collect.RegularMap
import com.bumptech.glide.c_2
import components.ActivityRetainedComponentImpl
import components.SingletonComponentImpl
import components.ViewModelComponentImpl
import entry.EntryPoints
import extras.ExtrasStore
import extras.ViewModelInitializer
import holders.ExtrasHolder
import inject.InstanceProvider
import kotlin.jvm.internal.I_2
import retained.RetainedComponentEntryPoint
import retained.RetainedComponentViewModel
import java.io.Closeable
import java.util.Arrays

/** View model factory; [kind] selects how instances are created from [source]. */
class ViewModelFactory : g0_2 {
    /**
     * Kinds 0 and 1 select their own branches, and every other value takes the initializer path.
     * Nothing checks that source fits the kind, so a mismatch surfaces only as a
     * ClassCastException inside c().
     */
    @JvmField val kind: Int
    @JvmField val source: Any

    constructor(kind: Int, source: Any) {
        this.kind = kind
        this.source = source
    }

    /**
     * The array itself is stored, and c() copies it on each call before searching it.
     */
    constructor(initializers: Array<ViewModelInitializer<*>>) {
        kind = 2
        source = initializers
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : e0_2> c(modelClass: Class<T>, extras: ExtrasStore): T {
        val modelClassName = modelClass.name
        when (kind) {
            0 -> {
                // A new RetainedLifecycleHolder is made for each view model created, and the
                // closeable registered below clears it.
                val lifecycle = RetainedLifecycleHolder()
                val builder = source as ViewModelComponentBuilder
                val savedStateHandle: V_2 = Y_2.d(extras)
                val builtComponent = ViewModelComponentImpl(
                    builder.singletonComponent as SingletonComponentImpl,
                    builder.retainedComponent as ActivityRetainedComponentImpl,
                    savedStateHandle
                )
                // The same built component is passed to EntryPoints.get twice: here its provider
                // fields feed the map, and later the result is cast to FactoriesEntryPoint.
                val component = EntryPoints.get(builtComponent, FactoriesEntryPoint::class.java) as ViewModelComponentImpl

                // View model providers keyed by class name.
                Checks.checkNonNegative(20, "expectedSize")
                // The capacity of 20 matches the 20 entries put below, so adding a view model
                // means adding a put line here as well.
                val providers = MapBuilder(20)
                providers.put("app.viewmodel.AmbientViewModel", component.firstViewModelProvider)
                providers.put("app.nordeza.BeatSearchViewModel", component.secondViewModelProvider)
                providers.put("app.nordeza.CategoriesViewModel", component.thirdViewModelProvider)
                providers.put("app.nordeza.ExploreViewModel", component.fourthViewModelProvider)
                providers.put("app.viewmodel.BelreniaViewModel", component.fifthViewModelProvider)
                providers.put("app.viewmodel.CustomBeatViewModel", component.sixthViewModelProvider)
                providers.put("app.viewmodel.ExploreViewModel", component.seventhViewModelProvider)
                providers.put("app.viewmodel.HomeViewModel", component.eighthViewModelProvider)
                providers.put("app.viewmodel.MixViewModel", component.ninthViewModelProvider)
                providers.put("app.viewmodel.MixesViewModel", component.tenthViewModelProvider)
                providers.put("app.viewmodel.PlayPageViewModel", component.eleventhViewModelProvider)
                providers.put("app.viewmodel.RepositoryViewModel", component.twelfthViewModelProvider)
                providers.put("app.nordeza.ScrollStateViewModel", component.thirteenthViewModelProvider)
                providers.put("app.nordeza.SearchViewModel", component.fourteenthViewModelProvider)
                providers.put("app.nordeza.SessionCustomItemsViewModel", component.fifteenthViewModelProvider)
                providers.put("app.viewmodel.SessionStateViewModel", component.sixteenthViewModelProvider)
                providers.put("app.viewmodel.SessionViewModel", component.seventeenthViewModelProvider)
                providers.put("app.nordeza.VolumeViewModel", component.eighteenthViewModelProvider)
                providers.put("app.viewmodel.HeardFromViewModel", component.nineteenthViewModelProvider)
                providers.put("app.nordeza.QuotesViewModel", component.twentiethViewModelProvider)
                // The lookup key is Class.name, the binary name, so a nested class must be
                // registered with its $ form. Any class missing from the map gives null.
                val instanceProvider = providers.build(true).get(modelClassName) as InstanceProvider?

                val creationCallback = extras.get(ViewModelCallbacks.CREATION_CALLBACK_KEY) as Function1<Any?, Any?>?
                EntryPoints.get(builtComponent, FactoriesEntryPoint::class.java) as FactoriesEntryPoint
                // The assisted factory is looked up by the Class object itself rather than by its
                // name.
                val assistedFactory = RegularMap.EMPTY.get(modelClass)

                val viewModel: e0_2
                // Of the four combinations, only two succeed: no assisted factory, no callback and
                // a map provider; or an assisted factory, a callback and no map provider. Every
                // other combination throws.
                if (assistedFactory == null) {
                    if (creationCallback != null) {
                        throw IllegalStateException(
                            "Found creation callback but class " + modelClassName +
                                " does not have an assisted factory specified in @HiltViewModel."
                        )
                    }
                    if (instanceProvider == null) {
                        throw IllegalStateException(
                            "Expected the @HiltViewModel-annotated class " + modelClassName +
                                " to be available in the multi-binding of @HiltViewModelMap but none was found."
                        )
                    }
                    viewModel = instanceProvider.get() as e0_2
                } else {
                    if (instanceProvider != null) {
                        throw AssertionError(
                            "Found the @HiltViewModel-annotated class " + modelClassName +
                                " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap."
                        )
                    }
                    if (creationCallback == null) {
                        throw IllegalStateException(
                            "Found @HiltViewModel-annotated class " + modelClassName +
                                " using @AssistedInject but no creation callback was provided in CreationExtras."
                        )
                    }
                    // The callback receives the assisted factory and must return the view model; a
                    // non-e0_2 result throws ClassCastException.
                    viewModel = creationCallback.invoke(assistedFactory) as e0_2
                }

                // Ties the retained lifecycle to the view model; closes it at once if the view model is already cleared.
                val closeable = Closeable { lifecycle.dispatchCleared() }
                // When the model has no registry, the closeable is never registered, and nothing
                // here calls dispatchCleared.
                val registry: CloseableRegistry? = viewModel.a_3
                if (registry != null) {
                    if (registry.closed) {
                        CloseableRegistry.closeSafely(closeable)
                    } else {
                        // Registration happens under the registry's lock. The closed check runs
                        // before the lock is taken, so it is not repeated inside.
                        synchronized(registry.lock) {
                            registry.closeables.add(closeable)
                        }
                    }
                }
                return viewModel as T
            }

            1 -> {
                // Each call wraps the current extras in a new holder passed to the view model.
                val holder = ExtrasHolder(28, false)
                holder.value = extras
                val context: Context = source as HostActivity
                val singletonComponent = (EntryPoints.get(
                    Contexts.getApplication(context.applicationContext),
                    RetainedComponentEntryPoint::class.java
                ) as SingletonComponentImpl).singletonComponent
                // A fresh ActivityRetainedComponentImpl is built on every call over the
                // application's singleton component.
                val retainedComponent = ActivityRetainedComponentImpl(singletonComponent)
                return RetainedComponentViewModel(retainedComponent, holder) as T
            }

            else -> {
                val viewModelClass = I_2.a(modelClass)
                val initializers = source as Array<ViewModelInitializer<*>>
                // The search runs over a per-call copy. The first initializer whose vmClass equals
                // the requested class wins, and later duplicates are ignored.
                val candidates = Arrays.copyOf(initializers, initializers.size)

                var selected: ViewModelInitializer<*>? = null
                for (candidate in candidates) {
                    if (candidate.vmClass == viewModelClass) {
                        selected = candidate
                        break
                    }
                }

                var viewModel: e0_2? = null
                if (selected != null) {
                    viewModel = selected.initializer.invoke(extras) as e0_2?
                }
                // The same IllegalArgumentException covers two cases: no matching initializer, and
                // a matching initializer that returns null.
                if (viewModel == null) {
                    val errorMessage = "No initializer set for given class " + c_2.R(viewModelClass)
                    throw IllegalArgumentException(errorMessage.toString())
                }
                return viewModel as T
            }
        }
    }
}
