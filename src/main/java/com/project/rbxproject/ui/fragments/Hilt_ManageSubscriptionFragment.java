package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.ManageSubscriptionFragmentComponent;

import di.FragmentContextWrapper;

import di.FragmentComponentManager;

import components.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import app.home.model.OnboardingPrefs;

import app.playback2.FragmentBase;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;
import app.premium.DaoProvider;

import app.repository.SubscriptionRepository2;

import timestamp.ViewModelFactories;

/**
 * Base for ManageSubscriptionFragment. It wires the component, the context wrapper and three
 * injected fields.
 */
public abstract class Hilt_ManageSubscriptionFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper componentContext;
    /**
     * Volatile because generatedComponent reads it outside the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    public boolean isInjectedContext;

    public Hilt_ManageSubscriptionFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    // The manager is only created here, under the lock, after a second null check.
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initializeContextWrapper() {
        // Later calls leave the first wrapper in place even if the base context has changed.
        if (this.componentContext == null) {
            this.componentContext = new FragmentContextWrapper(super.getContext(), this);
            this.isInjectedContext = J1.n(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        this.calledSuper = true;
        FragmentContextWrapper fragmentContextWrapper = this.componentContext;
        // A second attach to a different activity than the one already wrapped fails this
        // condition.
        f2_2.c(fragmentContextWrapper == null || FragmentComponentManager.unwrap(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
            // Flipped before the lookups, so a throwing provider is not retried on a later attach.
            this.injected = true;
            ManageSubscriptionFragmentComponent manageSubscriptionFragmentComponent = (ManageSubscriptionFragmentComponent) generatedComponent();
            ManageSubscriptionFragment manageSubscriptionFragment = (ManageSubscriptionFragment) this;
            // Throws ClassCastException if the component is not a FragmentComponentImpl.
            DaoProvider daoProvider = ((FragmentComponentImpl) manageSubscriptionFragmentComponent).daoProvider;
            manageSubscriptionFragment.mixpanelWrapper = (AnalyticsTracker)daoProvider.analyticsTrackerProvider.get();
            manageSubscriptionFragment.termsSource = (OnboardingPrefs)daoProvider.onboardingPrefsProvider.get();
            manageSubscriptionFragment.subscriptionRepository = (SubscriptionRepository2)daoProvider.subscriptionRepositoryProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // A new wrapper per call around the cloned inflater; componentContext is not reused.
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() { return ViewModelFactories.withDelegate(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Returns null only when there is no base context and isInjectedContext is false.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
