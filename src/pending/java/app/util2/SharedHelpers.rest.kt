// Members of app.util2.SharedHelpers (the R8-merged helper bag in src/main/java/app/util2/SharedHelpers.kt) kept
// here, out of the build: nothing in the project calls them, and they are merged copies of library internals the
// real libraries hold themselves (Guava's checkElementsNotNull, the coroutine channel cancel, Firebase components'
// dependency-cycle check, Guava's getUninterruptibly, AppCompat's drawable manager, Firebase Functions' instance
// cache, the ViewModelProvider lookup), whose private classes the build does not have.
package app.util2

import common.Checks

import viewmodels.AppViewModel
import viewmodels.ViewModelFactories
import strings.HashCombiner

import app.functions.FunctionsClient
import app.functions.FunctionsInstanceCache
import app.playback2.PlaybackController

import androidx.lifecycle.ViewModelStore
import timestamp.FirebaseAppHandle
import async.ResultFuture

import resources.OfferFigures
import components.ComponentBinding
import components.ComponentKey
import components.ComponentNode
import com.google.android.gms.internal.play_billing.g1_2

        // Only the first count elements are checked.
        @JvmStatic fun checkElementsNotNull(count: Int, elements: Array<Any?>) { for (i in 0 until count) { if (elements[i] == null) throw NullPointerException(HashCombiner.concat(i, "at index ", StringBuilder(9 + i.toString().length))) } }

        @JvmStatic fun cancelPending(channel: I8.h_2<*>) { channel.k(null, false) }

        @JvmStatic fun checkDependencyCycles(list: ArrayList<ComponentBinding>) {
            val map = HashMap<ComponentKey, HashSet<ComponentNode>>(list.size)
            // The key's flag separates single-provider types (kind == 0) from multi-provider ones.
            // A second binding for a kind-0 key throws, while other kinds accumulate in the same
            // set. One node per binding is shared across all its provided types.
            list.forEach { bnd -> val node = ComponentNode(bnd); bnd.providedTypes.forEach { type -> val k = ComponentKey(type, bnd.kind != 0); map[k]?.let { existing -> if (existing.isNotEmpty() && bnd.kind == 0) throw IllegalArgumentException("Multiple components provide $type.") } ?: run { map[k] = HashSet() }; map[k]!!.add(node) } }
            // Only dependencies with injection == 0 add edges. cardinality == 2 looks up the
            // multi-provider key. Each edge is recorded on both ends so the sort below can walk
            // it.
            map.values.forEach { outer -> outer.forEach { node -> node.component.dependencies.forEach { dep -> if (dep.injection == 0) map[ComponentKey(dep.target, dep.cardinality == 2)]?.forEach { existing -> node.dependencies.add(existing); existing.dependents.add(node) } } } }
            val allNodes = HashSet<ComponentNode>(); map.values.forEach { allNodes.addAll(it) }
            val ready = HashSet<ComponentNode>(); allNodes.forEach { if (it.dependents.isEmpty()) ready.add(it) }
            var completed = 0
            // Kahn-style pass from nodes nobody depends on. Each finished node is dropped from its
            // dependencies' dependents, and a dependency becomes ready once its last dependent is
            // gone. Nodes on or behind a cycle never empty their dependents, so completed stays
            // below list.size.
            while (ready.isNotEmpty()) { val node = ready.iterator().next(); ready.remove(node); completed++; node.dependencies.forEach { neighbor -> neighbor.dependents.remove(node); if (neighbor.dependents.isEmpty()) ready.add(neighbor) } }
            // Reports only nodes still holding both a dependent and a dependency, which trims leaf
            // nodes that are merely blocked by a cycle.
            if (completed != list.size) { val cycle = ArrayList<ComponentBinding>(); allNodes.forEach { if (it.dependents.isNotEmpty() && it.dependencies.isNotEmpty()) cycle.add(it.component) }; throw o5.j("Dependency cycle detected: ${cycle.toTypedArray().contentToString()}") }
        }

        // Retries get() after interruptions and restores the interrupt flag afterwards.
        @JvmStatic @Throws(ExecutionException::class) fun getUninterruptibly(future: ResultFuture) { b4.b_2.u(future, "Future was expected to be done: %s", future.isDone); var interrupted = false; try { while (true) { try { future.get(); return } catch (e: InterruptedException) { interrupted = true } } } finally { if (interrupted) Thread.currentThread().interrupt() } }

        @JvmStatic fun loadDrawableResource(context: Context, resId: Int): Drawable? = OfferFigures.getInstance().getDrawable(context, resId)

        // ─── Firebase Functions ──────────────────────────────
        /** Returns the cached functions client for the "us-central1" region, creating it on first use. */
        @JvmStatic fun getDefaultFunctions(): FunctionsClient {
            val cache = FirebaseAppHandle.getInstance().get(FunctionsInstanceCache::class.java)
            Checks.checkNotNull(cache, "Functions component does not exist.")
            // Locking the cache keeps concurrent first calls from creating two clients for the
            // region.
            synchronized(cache) { var result = cache.instances["us-central1"]; if (result == null) { result = cache.functionsFactory.create(); cache.instances["us-central1"] = result }; return result }
        }

        @JvmStatic fun obtainViewModel(viewModelStore: ViewModelStore): AppViewModel {
            val provider = PlaybackController(viewModelStore, ViewModelFactories.DEFAULT, s0.a_2.b)
            val modelClass = AppViewModel::class
            val canonicalName = com.bumptech.glide.c_2.R(modelClass)
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // Uses the same key format as ViewModelProvider's default key, so this returns the
            // instance a plain get(AppViewModel) would.
            return provider.getViewModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName") as AppViewModel
        }

