// Kinds 0, 1, 2, 9 to 22, 25, 27 and 28 of app.callbacks2.DispatchingCallback
// (src/main/java/app/callbacks2/DispatchingCallback.kt), kept here out of the build. No knot file builds these kinds
// (the knot builds kinds 4, 6 and 24; kind 13 is built only by app/pipeline/Pipeline.kt, Firestore's pipeline, which
// cannot compile either), and each names what the build does not have: Navigation's and Lifecycle's internal
// members (NavBackStackEntry.impl, NavHostController.impl, NavBackStackEntryState, SavedStateViewModel,
// savedStateHandlesVM, NavHostFragment.graphId), DataStore's internal FileStorage.activeFiles, Paging internals
// (paging.*, cache.PageCache, I1_2), Firestore pipeline stages (app.pipeline.stage.*), serialization descriptors,
// and classes or members that exist nowhere (IdGenerator, statehost.*, concurrency.Disposable, requests.RequestQueue,
// presseffect.PressAnimator, app.callbacks.DispatchingErrorCallback, DispatchingResultCallback,
// BeatSearchViewModel.search, the two sheets' subscriptionRepository, SharedHelpers.stateMachine/context/execute).
// Move a kind back into invoke's when, with the imports it uses, when what it names exists and something builds it.
package app.callbacks2

import android.os.Bundle
import androidx.datastore.core.FileStorage
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.savedStateHandlesVM
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavHostController
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.internal.SavedStateViewModel
import app.callbacks.DispatchingErrorCallback
import app.home.model.FadeCommand
import app.home.model.SessionStateMachine
import app.pipeline.Pipeline
import app.pipeline.stage.Direction
import app.pipeline.stage.Field
import app.pipeline.stage.FieldListStage
import app.pipeline.stage.OrderSensitiveStage
import app.pipeline.stage.Ordering
import app.pipeline.stage.SortStage
import app.repository.SubscriptionRepository
import app.ui.callbacks.BelreniaPlayActions
import app.util2.SharedHelpers
import cache.PageCache
import com.google.android.gms.internal.measurement.I1_2
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog
import com.project.rbxproject.BottomSheetDialogFragments.RenewYourSubscriptionBottomSheetDialogFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import concurrency.Disposable
import descriptors.DescriptorImpl
import descriptorutil.DescriptorHashes
import paging.InsertPageEvent
import paging.Page
import paging.PageEvent
import paging.PageEvents
import paging.PageLoadStates
import paging.PageStore
import paging.RefreshTrigger
import presseffect.PressAnimator
import requests.RequestQueue
import statehelpers.NavStateErrors
import statehelpers.NavStateHelpers
import statehost.StateHost
import statehost.StateHostObserver
import java.util.UUID

// override fun invoke(): Any? { return when (kind) {
            0 -> {
                // Kind 0 only casts the target and returns a new random UUID string on each call.
                target as IdGenerator
                UUID.randomUUID().toString()
            }
            1 -> {
                val impl = (target as NavBackStackEntry).impl
                // The SavedStateHandle is given only between the entry's attachment to the
                // saved-state registry and its destruction. Outside that window the access throws.
                if (!impl.savedStateRegistryAttached) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                if (impl.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                }
                val factory = impl.savedStateFactory
                // The handle is held by a SavedStateViewModel in the entry's own store.
                // ViewModelProvider returns the existing one while the store lives, so repeated
                // calls return the same handle.
                ViewModelProvider.create(impl.entry, factory)[SavedStateViewModel::class].handle
            }
            2 -> {
                val fragment = target as NavHostFragment
                // Kind 2 builds the fragment's controller, and it needs an attached fragment for
                // its context.
                val context = fragment.context
                    ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
                val controller = NavHostController(context)
                val impl = controller.impl
                // Move the lifecycle observer from any previous owner to this fragment
                if (fragment != impl.lifecycleOwner) {
                    val previousOwner = impl.lifecycleOwner
                    val observer = impl.lifecycleObserver
                    // The previous owner is null the first time, and then there is nothing to
                    // remove.
                    previousOwner?.lifecycle?.removeObserver(observer)
                    impl.lifecycleOwner = fragment
                    fragment.lifecycle.addObserver(observer)
                }
                val viewModelStore = fragment.viewModelStore
                // The store can only change while the back queue is empty. Once entries exist, a
                // different store throws.
                if (impl.viewModel != NavStateHelpers.controllerViewModel(viewModelStore)) {
                    if (!impl.backQueue.isEmpty()) {
                        throw IllegalStateException("ViewModelStore should be set before setGraph call")
                    }
                    impl.viewModel = NavStateHelpers.controllerViewModel(viewModelStore)
                }
                val navigatorProvider = impl.navigatorProvider
                navigatorProvider.addNavigator(
                    DialogFragmentNavigator(fragment.requireContext(), fragment.childFragmentManager)
                )
                val fragmentId = fragment.id
                // An id of 0 or -1 means the fragment has none, so the fixed container id is used
                // in its place.
                val containerId = if (fragmentId == 0 || fragmentId == -1) 2131362712 else fragmentId
                navigatorProvider.addNavigator(
                    FragmentNavigator(fragment.requireContext(), fragment.childFragmentManager, containerId)
                )
                val registry = fragment.savedStateRegistry
                // The registry gives restored state for a key only once, so this restore runs only
                // on the first creation after a state restore.
                val bundle = registry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
                if (bundle != null) {
                    // The bundle's class loader is set to the app's, so that saved parcelables can
                    // be read with the app's classes.
                    bundle.classLoader = context.classLoader
                    impl.navigatorStateToRestore =
                        if (bundle.containsKey("android-support-nav:controller:navigatorState")) {
                            NavStateHelpers.readBundle("android-support-nav:controller:navigatorState", bundle)
                        } else {
                            null
                        }
                    impl.backStackToRestore =
                        if (bundle.containsKey("android-support-nav:controller:backStack")) {
                            NavStateHelpers.readBundleList("android-support-nav:controller:backStack", bundle)
                                .toTypedArray()
                        } else {
                            null
                        }
                    val backStackStates = impl.backStackStates
                    // The map is cleared before it is refilled, so states left over from earlier
                    // are not mixed with restored ones.
                    backStackStates.clear()
                    if (bundle.containsKey("android-support-nav:controller:backStackDestIds")) {
                        if (bundle.containsKey("android-support-nav:controller:backStackIds")) {
                            // Both arrays are needed, and they pair up by index, with an empty
                            // string read as null. For example, destIds [5, 7] and ids ["a", ""]
                            // map 5 to "a" and 7 to null. ids must be at least as long as destIds.
                            val destIds = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                                ?: NavStateErrors.missingKey("android-support-nav:controller:backStackDestIds")
                            val ids = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                                ?: NavStateErrors.missingKey("android-support-nav:controller:backStackIds")
                            var index = 0
                            for (destId in destIds) {
                                impl.backStackMap[destId] = if (ids[index] != "") ids[index] else null
                                index++
                            }
                        }
                    }
                    if (bundle.containsKey("android-support-nav:controller:backStackStates")) {
                        val stateIds = bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                            ?: NavStateErrors.missingKey("android-support-nav:controller:backStackStates")
                        for (stateId in stateIds) {
                            if (NavStateHelpers.containsKey("android-support-nav:controller:backStackStates:" + stateId, bundle)) {
                                // Each saved state id gets a deque of its entries in their saved
                                // order. Ids without a bundle under their key are skipped.
                                val states = NavStateHelpers.readBundleList(
                                    "android-support-nav:controller:backStackStates:" + stateId,
                                    bundle
                                )
                                val deque = ArrayDeque<NavBackStackEntryState>(states.size)
                                for (state in states) {
                                    deque.addLast(NavBackStackEntryState(state))
                                }
                                backStackStates[stateId] = deque
                            }
                        }
                    }
                    // A stored true or false is kept. A missing key reads false with the first
                    // default and true with the second, which gives null and then false.
                    val handled = bundle.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                    // A missing key reads as false with one default and true with the other
                    val deepLinkHandled: Boolean? =
                        if (!handled && bundle.getBoolean("android-support-nav:controller:deepLinkHandled", true)) {
                            null
                        } else {
                            handled
                        }
                    controller.deepLinkHandled = deepLinkHandled ?: false
                }
                // The provider is registered after the restore, and it builds the bundle at save
                // time. A null from saveState is saved as an empty bundle.
                registry.registerSavedStateProvider("android-support-nav:fragment:navControllerState") {
                    controller.saveState() ?: Bundle.EMPTY
                }
                val graphIdBundle = registry.consumeRestoredStateForKey("android-support-nav:fragment:graphId")
                if (graphIdBundle != null) {
                    fragment.graphId = graphIdBundle.getInt("android-support-nav:fragment:graphId")
                }
                // The graph id is saved only when it is not 0, so the value 0 stands for no graph.
                registry.registerSavedStateProvider("android-support-nav:fragment:graphId") {
                    Bundle().apply {
                        if (fragment.graphId != 0) {
                            putInt("android-support-nav:fragment:graphId", fragment.graphId)
                        }
                    }
                }
                val graphId = fragment.graphId
                // A restored graph id wins over the fragment arguments. When neither gives a
                // non-zero id, no graph is set.
                if (graphId != 0) {
                    impl.setGraph(controller.navInflater.inflate(graphId), null)
                } else {
                    val arguments = fragment.arguments
                    val argumentGraphId = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                    val startDestinationArgs =
                        arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    if (argumentGraphId != 0) {
                        impl.setGraph(controller.navInflater.inflate(argumentGraphId), startDestinationArgs)
                    }
                }
                controller
            }
            9 -> {
                val fragment = target as SessionBeatSearchFragment
                // Kind 9 runs a search with no query and false, and returns Unit.
                fragment.searchViewModel.search(null, false)
                Unit
            }
            10 -> {
                // Kind 10 returns the first page event only if it is an insert. An empty list, or
                // another kind of event, gives null.
                val first = (((target as PageStore).source.state as PageCache).pages as I1_2).c()
                    .firstOrNull() as PageEvent?
                first as? InsertPageEvent
            }
            11 -> {
                // Kind 11 wraps the whole target list in one page and returns it as an insert with
                // idle load states.
                PageEvents.insert(listOf(Page(target as List<*>)), PageLoadStates.IDLE)
            }
            12 -> {
                // Kind 12 offers Unit to the refresh requests, ignores whether the offer was
                // taken, and returns Unit.
                val unit = Unit
                (target as RefreshTrigger).refreshRequests.offer(unit)
                unit
            }
            /**
             * For example, [where, limit] becomes [where, DEFAULT, limit] when limit is
             * order-sensitive, and [where] becomes [where, DEFAULT]. A sort that already orders on
             * __name__ at any position is kept as it is. Only one sort is inserted, at the first
             * order-sensitive stage.
             */
            13 -> buildList {
                // A sort stage goes before the first order-sensitive stage, and every sort ends on __name__
                var hasSort = false
                for (stage in (target as Pipeline).stages) {
                    if (stage !is OrderSensitiveStage) {
                        if (stage is SortStage) {
                            var sort: SortStage = stage
                            val orderings = sort.orderings
                            val nameIndex = orderings.indexOfFirst { (it.expr as? Field)?.name == "__name__" }
                            if (nameIndex < 0) {
                                val extended = orderings.asList()
                                    .plus(Ordering(Field.DOCUMENT_NAME, Direction.ASCENDING))
                                    .toTypedArray()
                                sort = SortStage(extended, sort.options)
                            }
                            add(sort)
                            hasSort = true
                            continue
                        }
                        add(stage)
                        continue
                    }
                    if (!hasSort) {
                        add(SortStage.DEFAULT)
                        hasSort = true
                    }
                    add(stage)
                }
                if (!hasSort) {
                    add(SortStage.DEFAULT)
                }
            }
            14 -> {
                val descriptor = target as DescriptorImpl
                // Kind 14 hashes the descriptor together with its type parameters.
                DescriptorHashes.hashCodeOf(descriptor, descriptor.typeParameterDescriptors)
            }
            15 -> {
                val host = target as StateHost
                // Kind 15 adds a new observer on each call, so calling it twice observes twice.
                host.lifecycle.addObserver(StateHostObserver(host))
                Unit
            }
            /**
             * Kind 16 returns the stage's field names as a set, so repeated names count once.
             */
            16 -> {
                (target as FieldListStage).fields.map { it.name() }.toSet()
            }
            17 -> {
                val repository = target as SubscriptionRepository
                // Kind 17 returns Unit at once. The fetch bypasses cached data, and its outcome
                // arrives later through the error callback of kind 15 or the result callback of
                // kind 23.
                Purchases.sharedInstance.getCustomerInfoWith(
                    CacheFetchPolicy.FETCH_CURRENT,
                    DispatchingErrorCallback(15),
                    DispatchingResultCallback(23, repository)
                )
                Unit
            }
            /**
             * Kind 18 returns the owner's savedStateHandlesVM.
             */
            18 -> (target as ViewModelStoreOwner).savedStateHandlesVM
            19 -> {
                // Kinds 19 and 20 both return the subscription state of their dialog's repository.
                val dialog = target as MixLimitBottomSheetDialog
                (dialog.subscriptionRepository as SubscriptionRepository2).subscriptionState()
            }
            20 -> {
                val dialog = target as RenewYourSubscriptionBottomSheetDialogFragment
                (dialog.subscriptionRepository as SubscriptionRepository2).subscriptionState()
            }
            21 -> {
                val file = target as File
                // The path is removed while holding FileStorage.activeFilesLock, the lock taken
                // around that set. This lets the same file be opened again afterwards.
                synchronized(FileStorage.activeFilesLock) {
                    FileStorage.activeFiles.remove(file.absolutePath)
                }
                Unit
            }
            /**
             * Kind 22 disposes the target and returns Unit.
             */
            22 -> {
                (target as Disposable).dispose()
                Unit
            }
            25 -> {
                @Suppress("UNCHECKED_CAST")
                val decide = target as (SessionStateMachine) -> Any?
                val stateMachine = SharedHelpers.stateMachine
                // Kind 25 acts only when both the state machine and the context are set. decide
                // must return a FadeCommand.
                if (stateMachine != null) {
                    val context = SharedHelpers.context
                    if (context != null) {
                        SharedHelpers.execute(decide(stateMachine) as FadeCommand, context)
                    }
                }
                Unit
            }
            27 -> {
                // Kind 27 offers Unit to the queue and returns Unit, as kind 12 does.
                val unit = Unit
                (target as RequestQueue).offer(unit)
                unit
            }
            28 -> {
                val animator = target as PressAnimator
                val view = animator.view as View
                // Any running animation is cancelled and the scale is reset to 1 before onFinished
                // runs, so the view ends unscaled even when the press ends mid-animation.
                view.animate().cancel()
                view.scaleX = 1.0f
                view.scaleY = 1.0f
                (animator.onFinished as BelreniaPlayActions).invoke()
                Unit
            }
