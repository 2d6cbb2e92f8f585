/*
 * Handles three buttons on the interest-picking onboarding screen, chosen by clickType: 0
 * continues, 1 reports the destination as reached to the activity, and any other value skips. Each
 * branch vibrates through the host activity while the fragment still has a context. Continue reads
 * the selected ids from the fragment's view model, maps them to names, and records them in
 * analytics and onboarding prefs. It then navigates after a short delay, while skip navigates at
 * once.
 */
package app.onboarding2

import androidx.navigation.fragment.findNavController
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.WhatTypeOfContentAreYouInterestedInOBFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OnboardingClickListener(val fragment: WhatTypeOfContentAreYouInterestedInOBFragment, val clickType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                // Guards against double taps; nothing here clears continueClicked, so this branch
                // runs at most once until something else resets the flag.
                if (!fragment.continueClicked) {
                    fragment.continueClicked = true
                    val context = fragment.context
                    if (context != null) {
                        (fragment.activity as OnboardingActivity?)?.vibrate2(context)
                    }
                    // A null selection counts as empty, which makes interests an empty string and
                    // interests_count 0.
                    val selectedIds = fragment.viewModelLazy.value.selectedContentIds.value ?: emptyList()
                    // Names follow interestNamesById's iteration order, not the order of
                    // selection, and ids missing from the map are dropped; for example, selecting
                    // [3, 7] when only 3 has a name gives one name and a count of 1.
                    val selectedNames = fragment.interestNamesById
                        .filter { selectedIds.contains(it.key) }
                        .values
                        .toList()
                    val interests = selectedNames.joinToString(",")
                    fragment.mixpanelWrapper.track(
                        "ob_what_content_are_you_interested_in",
                        mapOf(
                            "content" to fragment.contentSelection.toString(),
                            "interests" to interests,
                            "interests_count" to selectedNames.size.toLong()
                        )
                    )
                    // The same comma-joined string is stored in prefs and also set as a user
                    // property.
                    fragment.onboardingPrefs.putString("ob_interests_codes", interests)
                    fragment.mixpanelWrapper.setUserProperties(mapOf("ob_interests" to interests))
                    // Running in the view lifecycle scope cancels the coroutine if the view is
                    // destroyed during the 200 ms delay, which skips navigation; isAdded is
                    // checked only before the delay.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        if (fragment.isAdded && isActive) {
                            delay(200L)
                            NavigationHelper.navigateFrom(fragment.findNavController(), 2131363360, 2131361918)
                        }
                    }
                }
            }
            1 -> {
                val context = fragment.context
                if (context != null) {
                    (fragment.activity as OnboardingActivity?)?.vibrate2(context)
                }
                (fragment.activity as? OnboardingActivity)?.handleDestinationReached(2131363360)
            }
            else -> {
                val context = fragment.context
                if (context != null) {
                    (fragment.activity as OnboardingActivity?)?.vibrate2(context)
                }
                // The skip is tracked only when the current back stack destination matches the id
                // passed first to navigateFrom, but navigation below happens regardless.
                val entry = fragment.findNavController().currentBackStackEntry
                if (entry != null && entry.destination.id == 2131363360) {
                    (fragment.activity as? OnboardingActivity)?.trackScreenSkipped("content_picker")
                }
                NavigationHelper.navigateFrom(fragment.findNavController(), 2131363360, 2131361918)
            }
        }
    }
}
