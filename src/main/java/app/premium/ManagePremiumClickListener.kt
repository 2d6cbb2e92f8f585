/*
 * Handles taps on the manage-premium screen, with one listener instance per view and an integer
 * action fixed at construction. Actions 0 and 1 record the chosen billing period on the fragment.
 * Actions 2 to 5 run a four-row promo panel as an accordion in which at most one row is open.
 * Action 6 checks connectivity, picks a package from the activity's list to match the period the
 * fragment holds at that moment, starts the purchase and logs analytics. The fragment's binding,
 * selected plan, analytics wrapper and preferences are all read at tap time, not at construction.
 */
package app.premium

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.ManagePremiumActivityFragment
import com.revenuecat.purchases.PackageType
import app.analytics.PlanPeriod
import app.ui.callbacks.rowFour
import app.ui.callbacks.rowOne
import app.ui.callbacks.rowThree
import app.ui.callbacks.rowTwo
import android.transition.TransitionManager as ViewGroupUtil

/**
 * Because the action code never changes for an instance, every tap on the same view takes the same
 * branch.
 */
class ManagePremiumClickListener(
    val fragment: ManagePremiumActivityFragment,
    val action: Int

): View.OnClickListener {

    override fun onClick(view: View) {
        // Each branch ends the call itself, so only one action runs per tap.
        when(action){
            0 ->{
                // Actions 0 and 1 select the plan. Nothing is bought until action 6.
                fragment.setSelectedPlan(PlanPeriod.MONTHLY)
                return
            }
            1 ->{
                fragment.setSelectedPlan(PlanPeriod.YEARLY)
                return
            }
            2 -> {
                // The transition is rooted two levels above the tapped view, so the visibility
                // changes below are animated when layout next runs. If that ancestor is not a
                // ViewGroup, nothing changes at all, not even the row toggle.
                view.parent.parent.let { parent ->
                    if (parent is ViewGroup) {
                        ViewGroupUtil.beginDelayedTransition(
                            parent, null
                        )

                        // The row opens only when it is GONE now. A null binding makes this false
                        // and turns every assignment below into a no-op. An INVISIBLE row counts
                        // as open and gets closed.
                        val shouldReveal = fragment.binding?.promoPanel?.rowOne?.visibility == View.GONE
                        fragment.binding?.promoPanel?.rowOne?.visibility = if (shouldReveal) View.VISIBLE else View.GONE
                        // Closing the other three keeps at most one row visible. For example, with
                        // row two open, tapping row one's control makes row one VISIBLE and row
                        // two GONE.
                        fragment.binding?.promoPanel?.rowTwo?.visibility = View.GONE
                        fragment.binding?.promoPanel?.rowThree?.visibility = View.GONE
                        fragment.binding?.promoPanel?.rowFour?.visibility = View.GONE
                    }
                }
                return
            }
            3 ->{
                view.parent.parent.let { parent ->
                    if (parent is ViewGroup) {
                        ViewGroupUtil.beginDelayedTransition(
                            parent, null
                        )

                        // The same accordion toggle as action 2, here centred on row two.
                        val shouldReveal = fragment.binding?.promoPanel?.rowTwo?.visibility == View.GONE
                        fragment.binding?.promoPanel?.rowTwo?.visibility = if (shouldReveal) View.VISIBLE else View.GONE
                        fragment.binding?.promoPanel?.rowOne?.visibility = View.GONE
                        fragment.binding?.promoPanel?.rowThree?.visibility = View.GONE
                        fragment.binding?.promoPanel?.rowFour?.visibility = View.GONE
                    }
                }
                return
            }
            4 ->{
                view.parent.parent.let { parent ->
                    if (parent is ViewGroup) {
                        ViewGroupUtil.beginDelayedTransition(
                            parent, null
                        )

                        // The same toggle, centred on row three.
                        val shouldReveal = fragment.binding?.promoPanel?.rowThree?.visibility == View.GONE
                        fragment.binding?.promoPanel?.rowThree?.visibility = if (shouldReveal) View.VISIBLE else View.GONE
                        fragment.binding?.promoPanel?.rowTwo?.visibility = View.GONE
                        fragment.binding?.promoPanel?.rowOne?.visibility = View.GONE
                        fragment.binding?.promoPanel?.rowFour?.visibility = View.GONE
                    }
                }
                return
            }
            5 ->{
                view.parent.parent.let { parent ->
                    if (parent is ViewGroup) {
                        ViewGroupUtil.beginDelayedTransition(
                            parent, null
                        )

                        // The same toggle, centred on row four, which the last of the row actions
                        // handles.
                        val shouldReveal = fragment.binding?.promoPanel?.rowFour?.visibility == View.GONE
                        fragment.binding?.promoPanel?.rowFour?.visibility = if (shouldReveal) View.VISIBLE else View.GONE
                        fragment.binding?.promoPanel?.rowTwo?.visibility = View.GONE
                        fragment.binding?.promoPanel?.rowThree?.visibility = View.GONE
                        fragment.binding?.promoPanel?.rowOne?.visibility = View.GONE
                    }
                }
                return
            }
            6 ->{
                // requireContext throws if the fragment is no longer attached when the tap
                // arrives. The application context is used only to look up the connectivity
                // service.
                val context = fragment.requireContext().applicationContext
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
                // Having no active network, no capabilities for it, or no internet capability all
                // stop here with a toast. This happens before any analytics event or purchase.
                if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    (fragment.activity as? MainActivity)?.let {
                        it.showToast(
                            fragment.getString(R.string.no_internet_connection),
                            2000L
                        )
                    }
                    return
                }

                (fragment.activity as? MainActivity)?.let {
                    it.showFeatureMessage(
                        "Manage Premium Activity",
                        "Manage Premium Activity",
                        "Manage Premium Activity"
                    )}
                val mainActivity = fragment.activity as? MainActivity
                // If the activity is not a MainActivity, or it holds no packages, the list is
                // empty and control goes to the no-package branch at the end.
                val packages = mainActivity?.ctaPackages ?: emptyList()
                if (packages.isNotEmpty()) {
                    // Any plan other than YEARLY is reported as monthly. This event fires before
                    // it is known whether a matching package exists.
                    val planEvent = if (fragment.selectedPlan == PlanPeriod.YEARLY) "yearly" else "monthly"

                    fragment.mixpanelWrapper.trackEventWithProperties(
                        "paywall_cta_tapped",
                        mapOf(
                            "package_type" to planEvent,
                            "source_screen" to "manage_premium"
                        )
                    )

                    // Yearly prefers the first ANNUAL package and falls back to the first CUSTOM
                    // or UNKNOWN one, while monthly accepts only MONTHLY. For example, packages
                    // [MONTHLY, CUSTOM] with YEARLY selected yield the CUSTOM package, while
                    // [ANNUAL] with MONTHLY selected yields null.
                    val ctaPkg = when {
                        fragment.selectedPlan == PlanPeriod.YEARLY ->
                            packages.firstOrNull { it.packageType == PackageType.ANNUAL }
                                ?: packages.firstOrNull { it.packageType == PackageType.CUSTOM || it.packageType == PackageType.UNKNOWN }
                        else ->
                            packages.firstOrNull { it.packageType == PackageType.MONTHLY }
                    }

                    if (ctaPkg != null) {
                        mainActivity?.purchasePackage(ctaPkg)
                    } else {
                        // When no package matches, the toast names the selected period instead of
                        // starting a purchase.
                        if (fragment.selectedPlan == PlanPeriod.YEARLY){
                            mainActivity?.let {
                                it.showToast(
                                    fragment.getString(R.string.no_yearly_long),
                                    2000L
                                )
                            }

                        }else {
                            mainActivity?.let {
                                it.showToast(
                                    fragment.getString(R.string.no_monthly_long),
                                    2000L
                                )
                            }
                        }

                    }
                    // This event is logged whether or not a purchase was started. current_sub_type
                    // falls back to the literal text "null" when SKU_NAME is absent or read as
                    // null.
                    if (fragment.selectedPlan == PlanPeriod.YEARLY){
                        fragment.mixpanelWrapper.trackEventWithProperties(
                            "manage_subscription_button_clicked",
                            mapOf(
                                "convert_sub_type" to "yearly",
                                "current_sub_type" to (fragment.sharedPreferencesManager.getString("SKU_NAME", "null") ?: "null")
                            ))
                    }else{
                        fragment.mixpanelWrapper.trackEventWithProperties(
                            "manage_subscription_button_clicked",
                            mapOf(
                                "convert_sub_type" to "monthly",
                                "current_sub_type" to (fragment.sharedPreferencesManager.getString("SKU_NAME", "null") ?: "null")
                            ))
                    }
                } else {
                    mainActivity?.let {
                        it.showToast(
                            fragment.getString(R.string.no_package_long),
                            2000L
                        )
                    }
                }
                return
            }
            else ->{
                // Any action value outside 0 to 6 takes this branch.
                com.bumptech.glide.d_2.l(fragment).popBackStack()
            }


        }
    }


}
