// Members of app.playback2.PlaybackController (the merged bag in src/main/java/app/playback2/PlaybackController.kt)
// kept here, out of the build: nothing in the project reaches their kinds, and they are merged copies of library
// internals the real libraries hold themselves: AndroidX Fragment's FragmentStore (the active fragment map of the
// fragment-list kinds) and a Play Billing setup listener (the class header read
// `class PlaybackController : BillingClientStateListener, SubtitleParser`), whose private classes the build does
// not have.
package app.playback2

import billing.BillingManager
import app.playback2.S_2
import app.playback2.V_2
import app.playback2.Z_2
import purchase.PurchaseRequest
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

// ---- FragmentStore (fragment-list kinds) ----
    fun addFragment(fragment: app.playback2.A_2) {
        val list = primary as ArrayList<Any?>
        // A duplicate add throws. F is set only after the fragment is in the list.
        if (list.contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(list) {
            list.add(fragment)
        }
        fragment.F = true
    }

    fun findFragmentByTag(tag: String): app.playback2.A_2? {
        val stateManager = (secondary as HashMap<String, Z_2?>)[tag] ?: return null
        return stateManager.c
    }

    /**
     * Searches depth-first, and otherwise descends into fragment.R_3.c of each active entry.
     */
    fun findFragmentRecursive(tag: String): app.playback2.A_2? {
        val active = (secondary as HashMap<String, Z_2?>)
        for (stateManager in active.values) {
            if (stateManager == null) continue
            val fragment = stateManager.c
            val result = if (tag == fragment.z) fragment else fragment.R_3.c.findFragmentRecursive(tag)
            if (result != null) return result
        }
        return null
    }

    fun getFragmentStates(): ArrayList<Z_2> {
        val active = (secondary as HashMap<String, Z_2?>)
        val list = ArrayList<Z_2>()
        for (stateManager in active.values) {
            if (stateManager != null) {
                list.add(stateManager)
            }
        }
        return list
    }

    /**
     * Null slots are kept here, while getFragmentStates drops them.
     */
    fun getFragments(): ArrayList<app.playback2.A_2?> {
        val active = (secondary as HashMap<String, Z_2?>)
        val list = ArrayList<app.playback2.A_2?>()
        for (stateManager in active.values) {
            if (stateManager != null) {
                list.add(stateManager.c)
            } else {
                list.add(null)
            }
        }
        return list
    }

    fun addAll(stateManager: Z_2) {
        val fragment = stateManager.c
        val active = (secondary as HashMap<String, Z_2?>)
        // The first state registered for a tag wins, and later ones are ignored.
        if (active[fragment.z] != null) {
            return
        }
        active[fragment.z] = stateManager
        if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
            fragment.toString()
        }
    }

    fun removeFragment(stateManager: Z_2) {
        val fragment = stateManager.c
        if (fragment.Y) {
            (auxiliary as V_2).h(fragment)
        }
        val active = (secondary as HashMap<String, Z_2?>)
        // Only the registered instance can clear its slot. The key stays, mapped to null.
        if (active[fragment.z] === stateManager) {
            val put = active.put(fragment.z, null)
            if (put != null && androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                fragment.toString()
            }
        }
    }

// ---- BillingClientStateListener ----

    override fun onBillingServiceDisconnected() {}

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val client = primary as BillingClient
        // A nonzero result ends the connection, and success posts the work to the main looper.
        if (billingResult.responseCode != 0) {
            client.endConnection()
        } else {
            Handler(Looper.getMainLooper()).post(
                com.appsflyer.internal.r_2(
                    secondary as WeakReference<*>,
                    client,
                    tertiary as BillingManager,
                    auxiliary as PurchaseRequest,
                    3,
                )
            )
        }
    }
