// Members of app.dispatch2.CallbackAdapter (src/main/java/app/dispatch2/CallbackAdapter.kt), kept here out of the
// build with the supertypes they implemented: they are library internals merged into the class (Play Billing's
// ProxyBillingActivityV2 offer-dialog result and product-list check, Crashlytics' analytics breadcrumbs and settings
// continuation, and a bottom-navigation item listener that reads Material's private NavigationBarView fields under
// R8 names, nav.z and nav.w) and they name classes that exist nowhere (installation.*, analytics.EventReceiver,
// billing.ProductRequest, breadcrumbs.*, continuations.*, results.*, settings.AppSettings, TabSelectionListener,
// play_billing r_2/u_2). Nothing in the project constructs the class (MainActivity sets its own bottom-navigation
// listener). Move them back, with these imports and the supertype list, when those classes exist.
package app.dispatch2

import androidx.navigation.NavOptions as NavigationOptions
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.r_2
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.project.rbxproject.R
import app.consent.TaggedHolder
import java.util.ArrayList
import java.util.HashSet
import installation.ContentRepository
import installation.CrashController
import installation.QueuedWrite
import analytics.EventReceiver
import billing.ProductRequest
import breadcrumbs.BreadcrumbProvider
import continuations.ResultContinuation
import listeners.ResultListener
import androidx.appcompat.view.menu.MenuBuilder.Callback as MenuCallback
import androidx.appcompat.view.menu.MenuBuilder as MenuModel
import results.ActivityOutcome
import results.ResultCallback
import tabs.PremiumTabFragment
import settings.AppSettings
import tabs.TabSelectionListener
import app.ui.util.CommonUtils

// class CallbackAdapter(@JvmField var target: Any?) :
    ResultContinuation,
    BreadcrumbProvider,
    EventReceiver,
    MenuCallback,
    ResultListener,
    ResultCallback {

    /**
     * The repository becomes the target that recordAnalyticsEvent writes to. The isLoggable result
     * is discarded.
     */
    override fun attachCrashlytics(repository: ContentRepository) { target = repository; Log.isLoggable("FirebaseCrashlytics", 3) }

    override fun onOfferDialogResult(value: Any?) {
        val result = value as ActivityOutcome
        // The target must be the billing proxy activity, or this cast throws.
        val p = target as ProxyBillingActivityV2
        val data: Intent? = result.data
        val responseCode = u_2.e(data, "ProxyBillingActivityV2").a
        // The response code is sent before the activity finishes. If there is no receiver, nothing
        // is sent, but the activity still finishes.
        p.R?.send(responseCode, data?.extras)
        // -1 is Activity.RESULT_OK, so only a non-OK result or a non-zero billing code is logged.
        if (result.resultCode != -1 || responseCode != 0) { u_2.h("ProxyBillingActivityV2", "External offer dialog finished with resultCode: ${result.resultCode} and billing's responseCode: $responseCode") }
        p.finish()
    }

    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        val nav = target as BottomNavigationView

        // The selected listener runs unless the current item is tapped again while a reselect listener is set.
        if (nav.z == null || item.itemId != nav.selectedItemId) {
            val w = nav.w
            if (w != null) {
                val a = (w as TabSelectionListener).activity
                // While selection is locked, nothing is tracked or navigated and the method
                // returns false.
                if (!a.tabSelectionLocked) {
                    // Map item ID to tab name for analytics
                    val targetTabId = when (item.itemId) {
                        R.id.homeFragment -> "home"
                        R.id.exploreFragment -> "explore"
                        R.id.mainAmbientFragment -> "sounds"
                        R.id.customFragment -> "library"
                        R.id.premiumFragment -> "premium"
                        else -> "unknown"
                    }

                    // Track MixPanel event for tab selection
                    val tabProps = linkedMapOf<String, Any?>().also { dest ->
                        dest["tab_name"] = targetTabId
                        dest["previous_tab"] = a.cachedUserId
                    }
                    // Add experiment variant info for premium tab
                    val client2 = a.premiumTabCopy
                    // The variant is attached only for the premium tab, and only when that client
                    // exists.
                    if (item.itemId == R.id.premiumFragment && client2 != null) {
                        tabProps["upgrade_copy_variant"] = client2.currentVariantId()
                    }
                    a.mixpanelWrapper.track("tab_selected", tabProps)
                    a.cachedUserId = targetTabId
                    // Known tabs navigate here and return false. Unknown IDs are still tracked as
                    // "unknown" but return true without navigating.
                    return when (item.itemId) {
                        R.id.homeFragment -> {
                            a.navigateToDestination(R.id.homeFragment)
                            false
                        }
                        R.id.exploreFragment -> {
                            a.navigateToDestination(R.id.exploreFragment)
                            false
                        }
                        R.id.mainAmbientFragment -> {
                            a.navigateToDestination(R.id.mainAmbientFragment)
                            false
                        }
                        R.id.customFragment -> {
                            a.navigateToDestination(R.id.customFragment)
                            false
                        }
                        R.id.premiumFragment -> {
                            a.navigateToDestination(R.id.premiumFragment)
                            false
                        }
                        else -> true
                    }
                }
            }
            return false
        }

        // The current tab was tapped again
        val reselectListener = nav.z as TabSelectionListener
        val a = reselectListener.activity
        val id = item.itemId
        val currentController = a.navController
        val currentDestinationId = currentController?.currentBackStackEntry?.destination?.id
        // A null destination is treated as being at the root and goes to the reselect branch.
        if (currentDestinationId != null && currentDestinationId != id) {
            // Nested destination shown: pop back to the tab's root, or navigate there if it is not on the back stack
            val popController = a.navController
            // Navigating is the fallback, used only when popping to the tab's root (kept, not
            // popped) fails.
            if (popController == null || !popController.popBackStack(id, false)) {
                val options = NavigationOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setRestoreState(false)
                    .setPopUpTo(id, true, false)
                    .setEnterAnim(2130837509)
                    .setExitAnim(2130837510)
                    .setPopEnterAnim(-1).setPopExitAnim(-1)
                    .build()
                val nc = a.navController
                // With no controller the fall-through returns true and nothing happens.
                if (nc != null) {
                    nc.navigate(id, null, options, null)
                    return true
                }
            }
        } else {
            // Already at the tab's root: let the visible screen react
            val navHost = a.navHostFragment
            val fragmentInContainer = navHost?.childFragmentManager?.primaryNavigationFragment
            // Only a tab screen that scrolls to its top reacts to a reselect. Others get no call, and the
            // method still returns true.
            val prefs = if (fragmentInContainer is PremiumTabFragment) fragmentInContainer else null
            if (prefs != null) {
                prefs.scrollToTop()
                return true
            }
        }
        return true
    }

    /**
     * Reselection is handled inside onMenuItemSelected; a menu mode change needs nothing here.
     */
    override fun onMenuModeChange(menu: MenuModel) {}

    override fun recordAnalyticsEvent(name: String, bundle: Bundle) {
        // Events that arrive before a repository is attached are dropped.
        val repository = target as ContentRepository? ?: return

        var wrapper: String
        try {
            // For name "buy" and a bundle {n=2}, this gives
            // $A$:{"name":"buy","parameters":{"n":2}}.
            wrapper = "\$A\$:" + buildEventJson(name, bundle)
        } catch (e: JSONException) {
            // A failed serialization loses only this event. The caller sees nothing.
            Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            return
        }
        val persistence = repository.core
        // This is milliseconds since the persistence start. A start of 1000 at now 4500 gives
        // 3500.
        val timestamp = System.currentTimeMillis() - persistence.startTime
        // The write is queued on the common worker, so the caller never blocks on it.
        persistence.workers.common.submit(QueuedWrite(persistence, timestamp, wrapper, 0))
    }

    fun setProductList(list: ArrayList<Any>) {
        if (list.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val seenProductTypes = HashSet<String?>()
        var index = 0
        while (index < list.size) {
            val product = list.get(index) as ProductRequest
            index += 1
            // play_pass_subs is left out of the type check. ["inapp","play_pass_subs"] passes, but
            // ["inapp","subs"] throws. A null type counts as a type.
            if ("play_pass_subs" != product.productType) {
                seenProductTypes.add(product.productType)
            }
        }
        if (seenProductTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }

        // The target is replaced only after validation succeeds.
        target = r_2.p(list)
    }

    override fun onSettingsReceived(value: Any?): Task<Any?> {
        val settings = value as AppSettings?
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return CommonUtils.completedTask(null)
        }
        val env = target as TaggedHolder
        // The controller is prepared before any report is sent.
        CrashController.prepare(env.payload as CrashController)
        val strategy = env.payload as CrashController
        strategy.sessionRecorder.sendReports(null, strategy.backgroundWorker.executor)
        // The returned task is already complete whether or not sending has finished.
        strategy.reportsHandled.complete(null)
        return CommonUtils.completedTask(null)
    }
