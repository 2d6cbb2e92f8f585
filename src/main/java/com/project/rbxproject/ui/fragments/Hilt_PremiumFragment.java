/*
 * Gives PremiumFragment its Hilt wiring. The first attach builds a component-aware context
 * wrapper. injectFragment then copies an analytics tracker, a subscription repository and a
 * network monitor from the fragment component's DaoProvider into PremiumFragment fields.
 * generatedComponent creates the component manager lazily and only once. Wrapper creation and
 * injection each have a guard, so repeated attaches add nothing new, and getContext and
 * onGetLayoutInflater hand out wrapped contexts instead of the raw host context.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import app.analytics.AnalyticsTracker;
import app.core.NetworkMonitor;
import androidx.fragment.app.Fragment;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.repository.SubscriptionRepository2;
import app.ui.callbacks.VolumeChangeListener;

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

public abstract class Hilt_PremiumFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Holds whether FragmentGetContextFix is disabled, read once from the host context at the
     * moment the wrapper is made.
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
        // A second attach to a different activity throws IllegalStateException with this message;
        // the first attach, with no wrapper yet, always passes.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on a volatile field: once the manager is set, the lock is
        // skipped, and the inner check stops two racing threads from each building one.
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
        // Set before any provider is called, so if one throws, later attaches will not retry
        // injection.
        this.injected = true;
        VolumeChangeListener component = (VolumeChangeListener) generatedComponent();
        // Throws ClassCastException unless the concrete subclass is PremiumFragment.
        PremiumFragment fragment = (PremiumFragment) this;
        DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
        fragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        // Resolved only for its side effects; the instance is not kept.
        daoProvider.onboardingPrefsProvider.get();
        fragment.subscriptionRepository = (SubscriptionRepository) daoProvider.subscriptionRepositoryProvider.get();
        fragment.navigationHelper = (NetworkMonitor) daoProvider.networkMonitorProvider.get();
    }

    @Override
    public final Context getContext() {
        // After detach super.getContext() is null: with the flag false this returns null, and with
        // it true it returns the wrapper kept from the earlier attach.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
