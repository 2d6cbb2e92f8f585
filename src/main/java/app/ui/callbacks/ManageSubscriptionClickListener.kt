/*
 * Handles three clicks on the subscription screen, chosen by the integer given at construction: 0
 * navigates back, 1 opens the premium gate, and any other value opens the Play Store subscription
 * page. Kind 1 and the other kinds also read the last SKU name from termsSource and record an
 * analytics event tagged with it.
 */
package app.ui.callbacks

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment

internal class ManageSubscriptionClickListener(private val fragment: ManageSubscriptionFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> fragment.findNavController().popBackStack()
            1 -> {
                val lastSkuName = fragment.termsSource.getString("SKU_NAME", "null")
                // A SKU counts as found only if the stored text is non-null, non-empty and not the
                // literal "null" default; for example, a stored "" logs the key sku_type_not_found
                // with the value "".
                val hasSku =
                    !lastSkuName.isNullOrEmpty() &&
                        lastSkuName != "null"
                (fragment.activity as? MainActivity)
                    ?.showPremiumGate("Settings Page", "Manage Subscription", "Manage Subscription")
                fragment.mixpanelWrapper.trackEventWithProperties(
                    "manage_subscription_clicked",
                    mapOf((if (hasSku) "sku_type" else "sku_type_not_found") to (lastSkuName ?: "null")),
                )
            }
            else -> {
                val mixpanel = fragment.mixpanelWrapper
                val lastSkuName = fragment.termsSource.getString("SKU_NAME", "null")
                val hasSku =
                    !lastSkuName.isNullOrEmpty() &&
                        lastSkuName != "null"
                // The cancel event is recorded before the connectivity check, so it is logged even
                // when the device is offline.
                mixpanel.trackEventWithProperties(
                    "cancel_subscription_clicked",
                    mapOf((if (hasSku) "sku_type" else "sku_type_not_found") to (lastSkuName ?: "null")),
                )
                val cm = fragment.requireContext().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = cm.activeNetwork
                val caps = activeNetwork?.let { cm.getNetworkCapabilities(it) }
                // Online means an active network exists and reports internet capability; having no
                // active network counts as offline.
                val isConnected = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                if (!isConnected) {
                    @Suppress("DEPRECATION")
                    (fragment.activity as? MainActivity)
                        ?.showToast(fragment.getString(R.string.no_internet_connection), 2000L)
                } else {
                    val webUri =
                        Uri.parse("https://play.google.com/store/account/subscriptions")
                    try {
                        fragment.startActivity(
                            Intent(Intent.ACTION_VIEW, webUri).apply {
                                // The NEW_TASK flag and the Play Store package make the store app
                                // open the page.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                setPackage("com.android.vending")
                            },
                        )
                    } catch (e: ActivityNotFoundException) {
                        // If the store app cannot handle the intent, this retries with any viewer;
                        // a second failure is ignored, so the click then does nothing.
                        @Suppress("UNUSED_EXPRESSION")
                        try {
                            fragment.startActivity(Intent(Intent.ACTION_VIEW, webUri))
                        } catch (e2: ActivityNotFoundException) {
                        }
                    }
                }
            }
        }
    }
}
