/*
 * Builds the settings screen as a list of four titled sections: subscription, language, about, and
 * privacy. onCreateView inflates the layout, checks that every required child view exists, and
 * stores a SettingsBinding. onViewCreated then fills the RecyclerView and registers the
 * attach-app-info result listener. It also starts two coroutines tied to the view lifecycle.
 * binding and settingsAdapter are valid only between onCreateView and onDestroyView. sendEmail and
 * tryStartActivity hand work to outside apps and fall back to a toast when none can take it, and
 * the companion offers an internet check.
 */
package com.project.rbxproject.ui.fragments

import app.consent.AdTrackingController
import adapters.CompositeAdapter
import app.picker.SectionedListAdapter
import app.analytics.AnalyticsTracker
import android.animation.Animator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import com.project.rbxproject.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import animations.FragmentAnimators
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepository2
import callbacks.ClickHandler
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.project.rbxproject.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.SettingsBinding
import app.callbacks.CallbackDispatcher
import app.ui.callbacks.SettingsLifecycleCoroutine
import app.ui.callbacks.SettingsAdTrackingCoroutine
import androidx.recyclerview.widget.ConcatAdapter
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.core.getApplicationLocales2
import app.core.getLocaleDisplayName
import app.core.readSupportedLocales
import app.callbacks2.SwitchCallback
import app.home.model.OnboardingPrefs
import app.settings.SettingsSection
import app.settings.SettingsItem
import app.settings.SettingsItemId
import pairs.ExceptionUtils
import app.util2.SharedHelpers

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Set only after every required view is found in onCreateView, and cleared in onDestroyView;
     * code outside those callbacks reaches it with safe calls.
     */
    var binding: SettingsBinding? = null
    /**
     * Built in setupSettingsList and dropped together with binding, so it lives no longer than the
     * view whose RecyclerView holds it.
     */
    var settingsAdapter: SectionedListAdapter? = null
    /**
     * The sections most recently passed to settingsAdapter, kept alongside it.
     */
    var settingsSections: List<SettingsSection> = emptyList()
    /**
     * Holds isPrivacyOptionsRequired() as of the last list build; it stays true until
     * setupSettingsList first runs.
     */
    var adConsentEnabled = true

    @Inject lateinit var mixpanelWrapper: AnalyticsTracker
    @Inject lateinit var sharedPreferencesManager: OnboardingPrefs
    @Inject lateinit var subscriptionRepository: SubscriptionRepository
    @Inject lateinit var adTrackingManager: AdTrackingController

    /**
     * Only the transition and this fragment go to FragmentAnimators; enter and nextAnim are not
     * passed.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? =
        FragmentAnimators.createAnimator(transit, this)

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // A nextAnim of 0 means no animation resource, so the name lookup is skipped.
        if (nextAnim != 0) {
            // An id unknown to the resources makes getResourceName throw; the catch turns that
            // into a null name instead of a crash.
            val resourceName = try { this.resources.getResourceName(nextAnim) } catch (e: Exception) {
                e.message
                null
            }
            resourceName?.startsWith("slide_", ignoreCase = false)
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view; container
        // only supplies layout params.
        val view = inflater.inflate(2131558521, container, false)
        // Id of the view that is checked next; reported if it is missing
        var missingId = 2131361965
        // The required views are checked in a fixed order, and the first null stops the chain. For
        // example, if the app bar exists but the back button does not, missingId is left at
        // 2131361989 and the exception names that resource.
        val appBarLayout = ViewBindings.findChildViewById<AppBarLayout>(view, 2131361965)
        if (appBarLayout != null) {
            missingId = 2131361989
            val backButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361989)
            if (backButton != null) {
                missingId = 2131362153
                // The collapsing toolbar and the toolbar at 101 are only checked for presence and
                // are not stored in the binding.
                if (ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131362153) != null) {
                    missingId = 2131362605
                    val settingsList = ViewBindings.findChildViewById<RecyclerView>(view, 2131362605)
                    if (settingsList != null) {
                        // The layout root must be a CoordinatorLayout, or this cast throws.
                        val root = view as CoordinatorLayout
                        missingId = 2131363272
                        if (ViewBindings.findChildViewById<Toolbar>(view, 2131363272) != null) {
                            binding = SettingsBinding(root, appBarLayout, backButton, settingsList, 1)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Both view-scoped references are cleared so nothing keeps the destroyed view's RecyclerView
     * alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        settingsAdapter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, so coming back to this screen from another screen or app records
        // another view.
        mixpanelWrapper.trackEvent("screen_viewed", mapOf("screen_name" to "settings"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Needs the binding made in onCreateView; if it were null, the list setup would silently
        // do nothing.
        setupSettingsList()

        // Results that child fragments post under this key are delivered only while the view
        // lifecycle is at least STARTED. The listener is removed when the view is destroyed.
        childFragmentManager.setFragmentResultListener(
            "attach_app_info_request",
            viewLifecycleOwner,
            CallbackDispatcher(17, this)
        )

        // Both coroutines run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed and restart with a new view.
        viewLifecycleOwner.lifecycleScope.launch(block = SettingsLifecycleCoroutine(this))

        viewLifecycleOwner.lifecycleScope.launch(block = SettingsAdTrackingCoroutine(this))
    }

    fun setupSettingsList() {
        binding?.backButton?.setOnClickListener(ClickHandler(8, this))

        val subscriptionItems = listOf(
            SettingsItem(
                SettingsItemId.MANAGE_SUBSCRIPTION,
                getString(2132018073),
                null,
                false,
                null
            )
        )

        val languageTitle = getString(2132018072)
        val context = requireContext()
        // first { it.selected } throws NoSuchElementException if buildLocaleSelection marks no
        // entry as selected, so exactly one supported locale must match.
        val selectedLanguage = SharedHelpers.buildLocaleSelection(
            requireContext().readSupportedLocales(),
            getApplicationLocales2().get(0)
        ).first { it.selected }
        val languageItems = listOf(
            SettingsItem(
                SettingsItemId.LANGUAGE,
                languageTitle,
                null,
                true,
                context.getLocaleDisplayName(selectedLanguage.locale)
            )
        )

        // Only the about rows carry an icon resource; every other row passes null in that slot.
        val aboutItems = listOf(
            SettingsItem(
                SettingsItemId.CONTACT_US,
                getString(2132018071),
                2131231099,
                true,
                null
            ),
            SettingsItem(
                SettingsItemId.REPORT_A_PROBLEM,
                getString(2132018076),
                2131231271,
                true,
                null
            ),
            SettingsItem(
                SettingsItemId.SHARE,
                getString(2132018077),
                2131231297,
                true,
                null
            ),
            SettingsItem(
                SettingsItemId.RATE_US,
                getString(2132018075),
                2131231322,
                true,
                null
            )
        )

        // The privacy preferences entry is only listed when the ad tracking manager asks for it
        adConsentEnabled = adTrackingManager.isPrivacyOptionsRequired()
        val privacyPreferencesItem = if (adConsentEnabled) SettingsItem(
            SettingsItemId.PRIVACY_PREFERENCES,
            getString(2132017190),
            null,
            true,
            null
        ) else null

        // listOfNotNull drops the preferences entry when consent options aren't required. The
        // section then has three rows instead of four, and terms, preferences, policy, and support
        // id keep this order.
        val privacyItems = listOfNotNull(
            SettingsItem(
                SettingsItemId.TERMS_OF_SERVICE,
                getString(2132018078),
                null,
                true,
                null
            ),
            privacyPreferencesItem,
            SettingsItem(
                SettingsItemId.PRIVACY_POLICY,
                getString(2132018074),
                null,
                true,
                null
            ),
            SettingsItem(
                SettingsItemId.SUPPORT_ID,
                getString(2132018092),
                null,
                true,
                null
            )
        )

        // The order of this list is the order in which the sections are displayed.
        val settings = arrayListOf(
            SettingsSection(getString(2132018088), subscriptionItems),
            SettingsSection(getString(2132018089), languageItems),
            SettingsSection(getString(2132018090), aboutItems),
            SettingsSection(getString(2132018087), privacyItems)
        )

        settingsSections = settings
        // The injected repository must really be a SubscriptionRepository2, or the cast throws.
        // The pro flag is read once here, so a later change shows only after the list is rebuilt.
        settingsAdapter = SectionedListAdapter(
            settings,
            (subscriptionRepository as SubscriptionRepository2).isPro(),
            SwitchCallback(13, this)
        )

        // Formats a string resource with a fixed literal argument as the text of the extra
        // adapter.
        val headerAdapter = CompositeAdapter(getString(2132018094, "7.0368"))

        // When binding is null, both assignments are skipped and the list stays empty.
        binding?.settingsList?.layoutManager = LinearLayoutManager(requireContext())
        // ConcatAdapter shows every settingsAdapter row first and the extra adapter's rows after
        // them. The !! holds because settingsAdapter was assigned just above.
        binding?.settingsList?.adapter = ConcatAdapter(settingsAdapter!!, headerAdapter)
    }

    /**
     * Sends one analytics event whose two properties come straight from the caller.
     */
    fun trackLegalLinkTapped(document: String, outcome: String) {
        mixpanelWrapper.trackEvent(
            "legal_link_tapped", mapOf(
                "document" to document,
                "outcome" to outcome,
            )
        )
    }

    /**
     * Opens a mail app on a support message titled by [subjectResId] with [body] (the report-a-problem result of
     * the attach-app-info sheet); false when no app can send mail.
     */
    fun sendEmail(subjectResId: Int, body: String): Boolean =
        tryStartActivity(
            R.string.settings_no_email_app,
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(subjectResId))
                .putExtra(Intent.EXTRA_TEXT, body)
        )

    // Starts the intent; when no app can handle it, shows the given message and returns false
    fun tryStartActivity(noAppMessageRes: Int, intent: Intent): Boolean {
        try {
            // startActivity throws ActivityNotFoundException when no installed app matches the
            // intent, which is the only failure handled here.
            startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            // The toast is shown only when the host is a MainActivity; otherwise the failure just
            // returns false.
            val mainActivity = activity as? MainActivity
            if (mainActivity != null) {
                mainActivity.showToast(getString(noAppMessageRes), 2000L)
            }
            return false
        }
    }

    companion object {
        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
