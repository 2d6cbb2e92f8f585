/*
 * Supplies HeardFromFragment with Hilt injection. On attach it checks that any earlier wrapper
 * belongs to the same activity, creates a ContextWrapper once, and copies an AnalyticsTracker and
 * OnboardingPrefs from the component's DaoProvider into the subclass. generatedComponent() lazily
 * makes one FragmentComponentManager. getContext() and onGetLayoutInflater() give out wrapped
 * contexts instead of the plain ones.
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

import onboarding2.HeardFromComponent;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

public abstract class Hilt_HeardFromFragment extends Fragment implements GeneratedComponentManager {

    /**
     * Shared by getContext() and onAttach(Activity): the first returns it, and the second compares
     * its activity on a reattach.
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
        // With no wrapper yet the check passes; otherwise FragmentComponentManager.findActivity of
        // the old wrapper must return this same activity object.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Repeating initContextWrapper and injectFragment is harmless, since both return at once
        // after their first run.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // A new wrapper on each call, made from the inflater's context and this fragment;
        // contextWrapper is left as it is.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The volatile read avoids locking after creation; the second check inside the lock stops
        // a racing thread from creating a second manager.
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
        // Null only while the raw context is null and hasBaseContext is false; otherwise the
        // wrapper is made if needed and returned.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // Wraps super.getContext(), since calling the overridden getContext() here would
            // reenter this method without end.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            HeardFromComponent component = (HeardFromComponent) this.generatedComponent();
            // Casting fails unless this is a HeardFromFragment and generatedComponent() yields a
            // FragmentComponentImpl.
            HeardFromFragment fragment = (HeardFromFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            fragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
        }
    }
}
