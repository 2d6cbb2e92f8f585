/*
 * Acts as a one-argument function whose behaviour is picked by kind. Some kinds step one level up
 * a context wrapper chain, a navigation destination tree or a view hierarchy. Some set a flag on a
 * navigation options builder and return Unit. Others pull a key or a yes/no value out of app model
 * objects. Each branch casts its argument to the type it expects, so a wrong argument throws
 * ClassCastException. Kinds with no branch, such as 0, 5, 14 and 16, fall through to the Category
 * branch.
 */
package app.callbacks2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.view.View
import androidx.lifecycle.createSavedStateHandle
import app.sound.model.Category
import app.coroutines.Dispatcher2
import androidx.datastore.core.CorruptionException
import app.flow.HandleHolder
import app.home.model.MixesPageRow
import androidx.navigation.AnimBuilder
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import app.sound.model.ListItem
import app.sound.model.Mix
import androidx.lifecycle.viewmodel.CreationExtras as InitializerScope
import com.project.rbxproject.Data.NordezaDataObject
import com.revenuecat.purchases.Package
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

class MultiFunction(@JvmField val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            1 -> {
                val it = p1 as android.content.Context
                // Returns the wrapped base context, or null once a context that is not a wrapper
                // is reached. Kinds 1, 2 and 6 give the same result.
                return if (it is android.content.ContextWrapper) it.baseContext else null
            }
            2 -> {
                val it = p1 as android.content.Context
                return if (it is android.content.ContextWrapper) it.baseContext else null
            }
            3 -> {
                val it = p1 as AnimBuilder
                // Zero means no enter or exit animation resource.
                it.enter = 0
                it.exit = 0
                return Unit
            }
            4 -> {
                val it = p1 as PopUpToBuilder
                it.inclusive = true
                return Unit
            }
            6 -> {
                val it = p1 as Context
                val contextWrapper = it as? ContextWrapper
                return contextWrapper?.baseContext
            }
            7 -> {
                val it = p1 as Context
                return it as? Activity
            }
            8 -> {
                val it = p1 as NavDestination
                return it.parent
            }
            9 -> {
                val it = p1 as NavDestination
                val graph = it as? NavGraph
                // For a graph this gives its start destination node; any other destination gives
                // null.
                return graph?.findNode(graph.startDestinationId)
            }
            10 -> {
                val it = p1 as View
                return it.parent as? View
            }
            11 -> {
                val it = p1 as View
                val value = it.getTag(com.project.rbxproject.R.id.nav_controller_view_tag)
                // The tag may hold the controller directly or through a WeakReference; a cleared
                // reference yields null.
                return when (value) {
                    is WeakReference<*> -> value.get() as NavController?
                    is NavController -> value
                    else -> null
                }
            }
            12 -> {
                val builder = p1 as NavOptionsBuilder
                builder.launchSingleTop = true
                return Unit
            }
            13 -> {
                val pair = p1 as Pair<*, *>
                // The first element must be a String, otherwise the cast throws.
                return pair.first as String
            }
            15 -> {
                val it = p1 as CoroutineContext.Element
                return it as? Dispatcher2
            }
            17 -> {
                val scope = p1 as InitializerScope
                return HandleHolder(scope.createSavedStateHandle())
            }
            18 -> {
                val destination = p1 as NavDestination
                return destination.id
            }
            19 -> {
                val builder = p1 as NavOptionsBuilder
                builder.restoreState = true
                return Unit
            }
            20 -> {
                val destination = p1 as NavDestination
                val parent = destination.parent
                // Returns the parent only when this destination is the parent's start destination.
                // For id 5 under a parent whose startDestinationId is 5 it returns the parent,
                // otherwise null. Kind 21 behaves the same.
                return if (parent != null && parent.startDestinationId == destination.id) parent else null
            }
            21 -> {
                val destination = p1 as NavDestination
                val parent = destination.parent
                return if (parent != null && parent.startDestinationId == destination.id) parent else null
            }
            22 -> {
                val it = p1 as NordezaDataObject
                // This is false only when both limits are crossed. Beat 0.005 with carrier 200
                // gives false, while beat 0.005 with carrier 0.5 gives true.
                return !(it.beatFrequency < 0.01f && it.carrierFrequency > 1.0f)
            }
            23 -> {
                val it = p1 as NordezaDataObject
                return it.title
            }
            24 -> {
                val it = p1 as ListItem
                return it is Mix
            }
            25 -> {
                val it = p1 as MixesPageRow
                return it.id
            }
            26 -> {
                val it = p1 as Package
                return it.packageType
            }
            else -> {
                val it = p1 as Category
                return it.name
            }
        }
    }
}
