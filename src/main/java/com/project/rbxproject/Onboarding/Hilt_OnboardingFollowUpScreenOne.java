/*
 * Readies OnboardingFollowUpScreenOne for Hilt injection of one AnalyticsTracker. Attaching
 * verifies that a kept wrapper belongs to the same activity and builds a ContextWrapper over the
 * raw context once. It then copies the tracker from the DaoProvider of the fragment component. The
 * component comes from a FragmentComponentManager created lazily under componentManagerLock, and
 * getContext(), onGetLayoutInflater() and the ViewModel factory go through the wrapper or Hilt
 * helpers.
 */
package com.project.rbxproject.Onboarding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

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

import onboarding2.OnboardingFollowUpComponent;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

public abstract class Hilt_OnboardingFollowUpScreenOne extends Fragment implements GeneratedComponentManager {

    /**
     * Built once and kept, so every getContext() after attach returns this same object.
     */
    public ContextWrapper contextWrapper;
    public boolean hasBaseContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.contextWrapper;
        boolean sameActivity = true;
        // Identity, not equality: a wrapper made earlier must map through FragmentComponentManager.findActivity to this very
        // activity. With no wrapper, the check gets true.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Runs only after the check passes, so a wrapper is never built for a mismatched activity.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Both steps return at once after their first run, so repeating them for one attach is
        // harmless.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call builds a fresh wrapper from the inflater and this fragment; contextWrapper is
        // untouched.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the second null test inside the lock keeps two racing threads
        // from creating two managers.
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
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // No wrapper is made, and null is returned, only while super.getContext() is null and
        // hasBaseContext is false.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // Uses super.getContext(), since the overridden getContext() would re-enter this
            // method and loop.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            // Recorded once along with the wrapper; getContext() reads it when the raw context is
            // null.
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            // Flag first: a throwing get() leaves mixpanelWrapper unassigned and is not retried.
            this.injected = true;
            // The casts below throw ClassCastException unless this is an
            // OnboardingFollowUpScreenOne and the component is a FragmentComponentImpl.
            OnboardingFollowUpComponent component = (OnboardingFollowUpComponent) this.generatedComponent();
            ((OnboardingFollowUpScreenOne) this).mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) component).daoProvider.analyticsTrackerProvider.get();
        }
    }
}
