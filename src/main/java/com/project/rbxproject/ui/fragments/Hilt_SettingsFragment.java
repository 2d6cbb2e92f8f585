package com.project.rbxproject.ui.fragments;

import app.analytics.AnalyticsTracker;
import app.consent.AdTrackingManager;
import app.home.model.OnboardingPrefs;
import app.playback2.FragmentBase;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.repository.SubscriptionRepository2;
import app.ui.callbacks.SettingsFragmentComponent;

import injection.FragmentComponentManager;
import injection.FragmentContextWrapper;

import component.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import timestamp.ViewModelFactories;

/**
 * Base for SettingsFragment. It injects analyticsTracker, onboardingPrefs, subscriptionRepository
 * and adTrackingManager on the first attach.
 */
public abstract class Hilt_SettingsFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // Sets the superclass flag directly. super.onAttach(activity) is not called on this path.
        this.called = true;
        FragmentContextWrapper contextWrapper = this.contextWrapper;
        // Holds when no wrapper exists yet or the wrapper resolves to this activity. A different
        // activity fails the check.
        f2_2.c(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        // super.onAttach must run before ensureContextWrapper, which reads super.getContext().
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated for this fragment see a FragmentContextWrapper built from the parent
        // inflater.
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // Only the first caller builds the manager. componentManager must stay volatile for
            // the unlocked check above.
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentWrappedDefaultViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = new FragmentContextWrapper(super.getContext(), this);
            // Read once, alongside the wrapper. A true flag therefore implies contextWrapper is
            // non-null.
            this.contextCheckedFlag = J1.n(super.getContext());
        }
    }

    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        // Set before any provider runs, so injection happens at most once, even if a get() throws.
        this.injected = true;
        SettingsFragmentComponent component = (SettingsFragmentComponent) generatedComponent();
        SettingsFragment fragment = (SettingsFragment) this;
        // Providers are resolved in the order below. adTrackingManager comes last, so any earlier
        // failure leaves it unset.
        DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
        fragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        fragment.onboardingPrefs = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
        fragment.subscriptionRepository = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
        // Resolved only for its side effects; the instance is not kept.
        daoProvider.reviewPromptManagerProvider.get();
        fragment.adTrackingManager = (AdTrackingManager) daoProvider.adTrackingManagerProvider.get();
    }

    @Override
    public final Context getContext() {
        // Returns null only while there is no base context and the flag was false. Otherwise it
        // returns the first wrapper.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
