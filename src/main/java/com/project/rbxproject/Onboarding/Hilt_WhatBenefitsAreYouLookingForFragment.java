/*
 * Attaches a fragment subclass to Hilt injection and fills two of its fields, an analytics tracker
 * and an OnboardingPrefs, from a per-fragment component. On each attach ensureComponentManager
 * builds the context wrapper once, and injectFragment then reads both values through one
 * DaoProvider. The component is built lazily under a lock. getContext and onGetLayoutInflater
 * return the wrapper instead of the host context.
 */
package com.project.rbxproject.Onboarding;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import onboarding2.FetchedSavings;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_WhatBenefitsAreYouLookingForFragment extends Fragment implements GeneratedComponentManager {
    public volatile FragmentComponentManager component;
    public final Object componentLock = new Object();
    /**
     * Only ensureComponentManager writes this, right after setting componentManager, so a true
     * value means a wrapper exists.
     */
    public boolean contextFixNeeded;
    public boolean injected = false;
    public ContextWrapper componentManager;

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        // Throws IllegalStateException when an earlier wrapper resolves to a different activity,
        // as when a retained instance is re-attached; the first attach passes with no wrapper.
        Preconditions.checkState(this.componentManager == null || FragmentComponentManager.findActivity(this.componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // When both overloads run in one attach, the second ensureComponentManager and
        // injectFragment calls find the work done and return.
        ensureComponentManager();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflaterOnGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return layoutInflaterOnGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflaterOnGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read avoids the lock after creation, and the inner
        // check keeps racing first callers to one manager.
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = new FragmentComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureComponentManager() {
        if (this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixNeeded = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Example: with the base context null and the flag false this returns null; with the flag
        // true the old wrapper is returned, since ensureComponentManager keeps a non-null one.
        if (super.getContext() == null && !this.contextFixNeeded) {
            return null;
        }
        ensureComponentManager();
        return this.componentManager;
    }

    // Field injection runs only once per instance.
    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        // Set before any lookup, so a failure below leaves injection marked done and a later
        // attach skips it.
        this.injected = true;
        // The component must be both FetchedSavings and FragmentComponentImpl, else a
        // ClassCastException is thrown.
        FetchedSavings fetchedSavings = (FetchedSavings) generatedComponent();
        WhatBenefitsAreYouLookingForFragment whatBenefitsAreYouLookingForFragment = (WhatBenefitsAreYouLookingForFragment) this;
        // Both injected values come from this single DaoProvider read from the component.
        DaoProvider daoProvider = ((FragmentComponentImpl) fetchedSavings).daoProvider;
        whatBenefitsAreYouLookingForFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        // If the tracker lookup above throws, this line never runs and sharedPreferencesManager stays
        // unset.
        whatBenefitsAreYouLookingForFragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
    }
}
