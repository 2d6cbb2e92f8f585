/*
 * Binds a fragment to a Hilt component and fills three of its fields on first attach: an analytics
 * tracker, onboarding prefs stored in termsSource, and a subscription repository, all taken from
 * the component's daoProvider. Each onAttach overload wraps the host context once, then calls
 * injectIfNeeded behind a one-run flag. The same component feeds the wrapped layout inflater and
 * Hilt's ViewModel factory, and getContext returns the wrapper.
 */
package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.ManageSubscriptionFragmentComponent;

import android.content.ContextWrapper;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;
import app.premium.DaoProvider;

import app.repository.SubscriptionRepository2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_ManageSubscriptionFragment extends Fragment implements GeneratedComponentManager {
    /**
     * The fragment-aware wrapper around the host context; built on first attach and reused
     * afterwards.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    /**
     * Lock object used only for creating componentManager.
     */
    public final Object componentManagerLock;
    public boolean injected;
    /**
     * Copied once from FragmentGetContextFix; true keeps getContext returning the wrapper after
     * detach.
     */
    public boolean isInjectedContext;

    public Hilt_ManageSubscriptionFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Unlocked check first, locked re-check second, so concurrent first callers end up with
        // one manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initializeContextWrapper() {
        if (this.componentContext == null) {
            // The base context is wrapped here rather than in the constructor because it is only
            // non-null once the fragment is attached.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // Rejects a fragment instance attached again to a different activity than its wrapper
        // holds; on first attach there is no wrapper and it passes.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        injectIfNeeded();
    }

    public final void injectIfNeeded() {
        if (!this.injected) {
            // Set before the lookups, so the second attach path or a reattach skips this block.
            this.injected = true;
            ManageSubscriptionFragmentComponent manageSubscriptionFragmentComponent = (ManageSubscriptionFragmentComponent) generatedComponent();
            ManageSubscriptionFragment manageSubscriptionFragment = (ManageSubscriptionFragment) this;
            // The component must be FragmentComponentImpl; all three fields come from its
            // daoProvider.
            DaoProvider daoProvider = ((FragmentComponentImpl) manageSubscriptionFragmentComponent).daoProvider;
            manageSubscriptionFragment.mixpanelWrapper = (AnalyticsTracker)daoProvider.analyticsTrackerProvider.get();
            // termsSource receives the onboarding prefs object; like the other fields it is set
            // during onAttach, ahead of onCreate.
            manageSubscriptionFragment.termsSource = (OnboardingPrefs)daoProvider.onboardingPrefsProvider.get();
            manageSubscriptionFragment.subscriptionRepository = (SubscriptionRepository2)daoProvider.subscriptionRepositoryProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater over a wrapper tied to this fragment, so inflated views resolve
        // against its component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // An unattached fragment yields null unless the fix flag set isInjectedContext, in which
        // case the stored wrapper is returned.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
