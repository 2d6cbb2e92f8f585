package com.project.rbxproject.premium;

import managers.FragmentComponentManager;
import managers.FragmentContextWrapper;

import components.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import app.analytics.AnalyticsTracker;
import app.home.model.OnboardingPrefs;
import app.playback2.FragmentBase;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.premium.ManagePremiumFragmentComponent;
import app.repository.SubscriptionRepository2;
import timestamp.HiltViewModelFactories;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

/**
 * Base for ManagePremiumActivityFragment. It builds one component per fragment and fills that
 * fragment's fields on first attach.
 */
public abstract class Hilt_ManagePremiumActivityFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper componentContext;
    public boolean disableContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The volatile read skips the lock once the manager is set. The second null test inside
        // the lock stops two threads from each building a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void onAttach(Activity activity) {
        // This overload never calls super.onAttach, so it sets called itself.
        this.called = true;
        FragmentContextWrapper contextWrapper = this.componentContext;
        // Holds only before any wrapper exists, or while the wrapper still resolves to this same
        // activity.
        f2_2.c(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        injectIfNecessary();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        injectIfNecessary();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        return HiltViewModelFactories.attachFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        if (this.componentContext == null) {
            // Created once. Later calls keep this first wrapper and its disableContext value, even
            // if the host context changes.
            this.componentContext = new FragmentContextWrapper(super.getContext(), this);
            this.disableContext = J1.n(super.getContext());
        }
    }

    public final void injectIfNecessary() {
        if (!this.injected) {
            // Set before resolving, so the other onAttach overload or a re-entry never injects
            // twice.
            this.injected = true;
            ManagePremiumFragmentComponent fragmentComponent = (ManagePremiumFragmentComponent) generatedComponent();
            // Only ManagePremiumActivityFragment may extend this class; any other subclass fails
            // this cast on first attach.
            ManagePremiumActivityFragment managePremiumActivityFragment = (ManagePremiumActivityFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) fragmentComponent).daoProvider;
            managePremiumActivityFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            managePremiumActivityFragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            managePremiumActivityFragment.subscriptionRepository = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
        }
    }

    @Override
    public final Context getContext() {
        // With no host context and disableContext false, callers get null and no wrapper is built.
        if (super.getContext() == null && !this.disableContext) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }
}
