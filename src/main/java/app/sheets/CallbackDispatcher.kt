/*
 * Routes one callback argument to a handler chosen by the integer id fixed at construction, so a
 * single Function1 type can serve many unrelated listeners. Each branch casts target to the one
 * type that id expects and casts the argument to the matching type, so a wrong id and target pair
 * throws ClassCastException. The handlers update the renew sheet's text from billing terms, sync
 * onboarding selections, apply player volume, format an intent extra, report beat engine failure,
 * tick countdowns, react to a Remote Config fetch and refresh ambient sounds from a Firestore
 * snapshot. Every branch returns Unit except id 7, which returns a string.
 */
package app.sheets

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.view.animation.AlphaAnimation
import com.project.rbxproject.BottomSheetDialogFragments.RenewYourSubscriptionBottomSheetDialogFragment
import com.project.rbxproject.Onboarding.HeardFromFragment
import com.project.rbxproject.Onboarding.WhatBenefitsAreYouLookingForFragment
import com.project.rbxproject.Onboarding.WhatTypeOfContentAreYouInterestedInOBFragment
import com.project.rbxproject.R
import com.project.rbxproject.audio.MusicService
import com.project.rbxproject.premium.MyApplication
import com.project.rbxproject.premium.SpecialOfferActivityFragment
import android.widget.TextView
import app.home.model.BillingTerms
import app.home.model.TermsState
import com.google.firebase.firestore.QuerySnapshot
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.consent.ConsentTextManager
import app.consent.fetchPaywallCopy
import app.copy.CardLabel
import app.copy.MixesPageRowsStore
import app.copy.OnboardingRegistry
import app.copy.SpecialOfferRemoteConfigLoader
import app.countdown.CountdownHolder
import app.home.model.AnswerChoice
import app.home.model.PaywallDoor
import timber.log.Timber
import app.monitor.DeathReporter
import app.monitor.RemoteConfigReporter
import app.copy.PaywallCopy
import app.audio3.BinauralFailure as BeatEngineFailure
import app.audio3.ExoPlayerManager
import app.repository.AmbientSoundsRefresh
import app.repository.FirestoreAmbientRepo
import androidx.core.content.ContextCompat as ColorResolver
import androidx.core.content.ContextCompat as DrawableResolver
import app.tasks4.BackgroundTaskRunner
import kotlinx.coroutines.launch

class CallbackDispatcher(
    val id: Int,
    val target: Any?
) : Function1<Any?, Any?> {
    /**
     * Ids 1 and 2 have no branch of their own and fall into the else branch, so they are treated
     * as a Firestore snapshot callback.
     */
    override fun invoke(p1: Any?): Any? {
        return when (id) {
            0 -> {
                // A null BillingTerms is not rejected: its state falls back to
                // TermsState.TERMS_UNKNOWN, so the four labels are still bound.
                val p1 = p1 as BillingTerms?
                val frag = target as RenewYourSubscriptionBottomSheetDialogFragment
                // If the fragment's binding is null, the text update is skipped entirely and
                // nothing throws.
                frag.binding?.let { s ->
                    val c = frag.copy; val st = p1?.state ?: TermsState.TERMS_UNKNOWN
                    PaywallCopy.bindText(c, s.appLogoButton2 as TextView, CardLabel.RENEW_SHEET_TITLE, st)
                    PaywallCopy.bindText(c, s.scrollCarousel as TextView, CardLabel.RENEW_SHEET_BODY, st)
                    PaywallCopy.bindText(c, s.button as TextView, CardLabel.RENEW_SHEET_BUTTON, st)
                    PaywallCopy.bindText(c, s.btnClassicMode as TextView, CardLabel.RENEW_SHEET_DISMISS, st)
                }
                Unit
            }

            3 -> {
                val p1 = p1 as AnswerChoice?
                if (p1 != null) (target as HeardFromFragment).updateSelection(p1)
                Unit
            }

            4 -> {
                val p1 = p1 as Int?
                if (p1 != null) (target as WhatBenefitsAreYouLookingForFragment).onBenefitSelected(
                    p1
                )
                Unit
            }

            5 -> {
                val p1 = p1 as List<*>?
                val f = target as WhatTypeOfContentAreYouInterestedInOBFragment
                // Every button's look is recomputed from the list, so the argument must be the
                // full current selection and not a change. For example, with keys a, b and c and a
                // list of [a, b], a and b get the pressed style and c the default one.
                f.buttonMap.keys.forEach { id ->
                    val isSelected = p1 != null && p1.contains(id)
                    val b = f.buttonMap[id] ?: return@forEach
                    val bg = if (isSelected) DrawableResolver.getDrawable(
                        b.context,
                        R.drawable.continue_button_background_pressed
                    )
                    else
                        DrawableResolver.getDrawable(b.context, R.drawable.continue_button_background_default)

                    // selectedOptions mirrors the list by button text, and an entry is added only
                    // when absent, so repeated callbacks add no duplicates.
                    if (isSelected) {
                        if (!f.selectedOptions.contains(f.buttonMap[id]?.text))
                            f.selectedOptions.add(f.buttonMap[id]?.text.toString())
                    } else {
                        if (f.selectedOptions.contains(f.buttonMap[id]?.text))
                            f.selectedOptions.remove(f.buttonMap[id]?.text.toString())
                    }

                    b.background = bg
                    // The tint is cleared so the chosen drawable shows without being recoloured by
                    // the theme tint.
                    b.backgroundTintList = null
                    b.backgroundTintMode = null
                    b.iconTint = if (isSelected) ColorStateList.valueOf(
                        ColorResolver.getColor(
                            b.context,
                            R.color.default_color
                        )
                    )
                    else ColorStateList.valueOf(
                        ColorResolver.getColor(
                            b.context,
                            R.color.primary_50
                        )
                    )
                    b.setTextColor(ColorResolver.getColor(b.context, R.color.primary_200))
                    b.strokeColor = if (isSelected) {
                        ColorStateList.valueOf(
                            ColorResolver.getColor(
                                b.context,
                                R.color.default_color
                            )
                        )
                    } else ColorStateList.valueOf(
                        ColorResolver.getColor(
                            b.context,
                            R.color.surface_00
                        )
                    )
                }
                // The continue button appears only when more than one item is selected, so one
                // pick hides it. The visibility checks stop the 250 ms fade from replaying on
                // every callback when the state is unchanged.
                if (p1 != null && p1.size > 1) {
                    // The `!!` throws if the layout has no contentContinueButton, and requireView
                    // throws if the fragment has no view.
                    val btn = f.requireView().findViewById<View>(R.id.contentContinueButton)!!
                    val fade = AlphaAnimation(0f, 1f).apply { duration = 250 }
                    if (btn.visibility != View.VISIBLE) {
                        btn.startAnimation(fade)
                        btn.visibility = View.VISIBLE
                    }
                } else {
                    val btn = f.requireView().findViewById<View>(R.id.contentContinueButton)!!
                    val fade = AlphaAnimation(1f, 0f).apply { duration = 250 }
                    if (btn.visibility != View.GONE) {
                        btn.startAnimation(fade)
                        btn.visibility = View.GONE
                    }
                }
                Unit
            }

            6 -> {
                val p1 = p1 as Float; val o = target as ExoPlayerManager
                // The applied volume is the product of the user volume and the fade level. For
                // example, 0.8 times 0.5 gives 0.4. The float argument only decides whether the
                // fade-in log line is written.
                val effectiveVolume = o.volume * o.fadeController.currentVolume
                o.exoPlayer.volume = effectiveVolume
                if (p1 >= 1f) Timber.i("PlayStartFadeIn")
                Unit
            }

            7 -> {
                val p1 = p1 as String
                // Yields "key=value". The value reads "null" when the intent has no extras or no
                // such key, for example "mode=null".
                p1 + "=" + (target as Intent).extras?.get(p1)
            }

            8 -> {
                val p1 = p1 as BeatEngineFailure; val o = target as MusicService
                val action = Intent("ACTION_PLAY_PAUSE")
                action.putExtra("action", "beatEngineGaveUpBroadcast")
                // sendBroadcast returns whether any local receiver matched the action, and that
                // result is logged, so the log shows whether the app received the notice.
                val reachedTheApp = LocalBroadcastManager.getInstance(o).sendBroadcast(action)
                Timber.i("BeatEngineRecovery")
                Timber.w(
                    "Beat engine gave up (" + p1 + "): beat layer removal sent to the app, " +
                            "reachedTheApp=" + reachedTheApp,
                )
                Unit
            }

            9 -> {
                (target as DeathReporter).invoke()
                Unit
            }

            10 -> {
                val p1 = p1 as Long; val o = target as CountdownHolder
                // Integer division truncates, so 4999 ms gives 4 s and anything under 1000 ms
                // gives 0. That means the container hides in the last second.
                val sec = p1 / 1000
                o.seconds = sec
                val label = o.label; val btn = o.button
                if (sec == 0L) {
                    (o.container as View).visibility = View.GONE
                    label.text = label.context.getString(R.string.skip_in)
                } else {
                    label.text = sec.toString()
                }
                // Each tick runs a 150 ms 3% scale pulse on the button, with a
                // BackgroundTaskRunner built from id 10 and the holder as its end action.
                btn.animate().scaleX(1.03f).scaleY(1.03f).setDuration(150)
                    .withEndAction(BackgroundTaskRunner(10, o))
                    .start()
                Unit
            }

            11 -> {
                val p1 = p1 as Boolean; val o = target as MyApplication
                val prefs = o.sharedPreferencesManager
                // incrementAndGet gives each fetch a new generation number, which is passed to the
                // loader.
                val generation = OnboardingRegistry.refCounter.incrementAndGet()
                // The loader runs in OnboardingRegistry.scope, so this callback returns without
                // waiting for it.
                OnboardingRegistry.scope.launch { SpecialOfferRemoteConfigLoader(generation, prefs).load(this) }
                MixesPageRowsStore.refresh(o, "paywall copy fetch")
                val tracker = o.adTrackingManager
                // The Boolean argument is passed on as "succeeded" or "failed".
                tracker.launchTask("Remote Config fetch finished") { tracker.fetchPaywallCopy(if (p1) "succeeded" else "failed") }
                ConsentTextManager.refreshConsentText(o, "paywall copy fetch")
                val telemetry = o.pendingWork
                // Only the first fetch result is reported
                if (telemetry.reported.compareAndSet(false, true)) {
                    telemetry.scope.launch { telemetry.reportFetchResult(p1) }
                }
                Unit
            }

            12 -> {
                val p1 = p1 as Long
                val fragment = target as SpecialOfferActivityFragment
                fragment.updateCountdown(p1)
                Unit
            }

            else -> {
                // This branch catches every id not matched above, so the argument must be a
                // QuerySnapshot.
                val p1 = p1 as QuerySnapshot; val o = target as FirestoreAmbientRepo
                p1.documents.size
                // The refresh runs in the repository's own scope with the received snapshot.
                o.scope.launch { AmbientSoundsRefresh(o, p1).run() }
                Unit
            }
        }
    }


}
