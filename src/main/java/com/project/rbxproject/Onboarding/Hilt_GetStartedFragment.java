/*
 * Sets up GetStartedFragment for Hilt injection. On attach, one ContextWrapper is built over the
 * raw context, and two subclass fields, an AnalyticsTracker and OnboardingPrefs, are filled once
 * from the component's DaoProvider. The component is produced by a FragmentComponentManager
 * created on first call under a lock. The context, inflater and ViewModel factory are all served
 * through Hilt helpers tied to this fragment.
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

import onboarding2.GetStartedComponent;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

public abstract class Hilt_GetStartedFragment extends Fragment implements GeneratedComponentManager {


    /**
     * Stays null until initContextWrapper first runs, then holds the same object for the life of
     * this instance.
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
        // This is false only when an existing wrapper's FragmentComponentManager.findActivity result is a different object than
        // activity, so the first attach never fails the check.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        // Throws with the message below when the check fails, before any wrapper is built or any
        // field injected.
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Same two steps as the Activity overload, minus the activity check; the null test and the
        // injected flag keep a repeat call from doing the work twice.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Created at most once per instance; the inner null test under the lock covers two threads
        // racing past the outer one.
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
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // Built from super.getContext(), since this class's getContext() calls this method and
            // would loop.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            // Flagged before any provider call, so a provider that throws is not retried on a
            // later attach.
            this.injected = true;
            GetStartedComponent component = (GetStartedComponent) this.generatedComponent();
            GetStartedFragment fragment = (GetStartedFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            fragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
        }
    }
}
