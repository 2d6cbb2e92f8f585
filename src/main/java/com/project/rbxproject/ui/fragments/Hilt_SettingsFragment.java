/*
 * Lets SettingsFragment receive its dependencies from Hilt. On the first attach, once the context
 * wrapper exists, injectFragment resolves an analytics tracker, onboarding preferences, a
 * subscription repository and an ad tracking manager into SettingsFragment fields. It also
 * resolves a review prompt manager without storing it. The component is reached through
 * generatedComponent and its manager is cached in componentManager, while the context, the
 * inflater and the ViewModel factory are all routed through Hilt's fragment helpers.
 */
package com.project.rbxproject.ui.fragments;

import app.consent.AdTrackingManager;
import app.repository.SubscriptionRepository;
import app.analytics.AnalyticsTracker;
import app.home.model.OnboardingPrefs;
import androidx.fragment.app.Fragment;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.repository.SubscriptionRepository2;
import app.ui.callbacks.SettingsFragmentComponent;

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

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_SettingsFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Set together with the wrapper and never recomputed; a true value lets getContext keep
     * answering after detach.
     */
    public boolean contextCheckedFlag;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Throws IllegalStateException when the retained wrapper belongs to an activity other than
        // the one now attaching.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Repeated attaches reach this call but return early inside injectFragment.
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Fast path: no locking once a manager exists.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    // Constructed only here, under the lock, with this fragment as its host.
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

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextCheckedFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        SettingsFragmentComponent component = (SettingsFragmentComponent) generatedComponent();
        // Fails with ClassCastException unless this is a SettingsFragment.
        SettingsFragment fragment = (SettingsFragment) this;
        DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
        fragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        fragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
        fragment.subscriptionRepository = (SubscriptionRepository) daoProvider.subscriptionRepositoryProvider.get();
        // Resolved only for its side effects; the instance is not kept.
        daoProvider.reviewPromptManagerProvider.get();
        // Resolved last, after the review prompt provider; if any earlier provider throws, this
        // field stays null and no retry follows, because injected is already true.
        fragment.adTrackingManager = (AdTrackingManager) daoProvider.adTrackingManagerProvider.get();
    }

    @Override
    public final Context getContext() {
        // Both conditions must hold to return null; a live host context always yields the wrapper.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
