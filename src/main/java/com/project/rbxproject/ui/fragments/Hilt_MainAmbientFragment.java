/*
 * Attaches a fragment to its Hilt component and fills three of its fields on first attach: upgrade
 * copy terms from the component's own provider, and an analytics tracker and subscription
 * repository from the component's daoProvider. Either onAttach overload wraps the host context
 * once and then calls injectIfNeeded, whose injected flag keeps that to a single run. The wrapped
 * context also backs getContext and the layout inflater, and ViewModels are created through Hilt's
 * factory layered over the default one.
 */
package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.MainAmbientFragmentComponent;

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

public abstract class Hilt_MainAmbientFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Volatile, and only written under componentManagerLock in generatedComponent.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    /**
     * Fixed at the first wrapper build from the FragmentGetContextFix flag; lets getContext return
     * the wrapper after the base context goes null.
     */
    public boolean isInjectedContext;

    public Hilt_MainAmbientFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // The outer check avoids locking once created; the inner one stops a second manager when
        // two threads pass the outer check together.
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
            // Built once per instance from the base context; a later attach keeps the first
            // wrapper.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // Throws IllegalStateException if the existing wrapper belongs to an activity other than
        // the one attaching; a first attach has no wrapper and passes.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        injectIfNeeded();
    }

    /**
     * Unlike the other overrides this one is not final; a subclass that overrides it must call
     * super, since the wrapper setup and injection happen here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        injectIfNeeded();
    }

    public final void injectIfNeeded() {
        if (!this.injected) {
            // Set first, so the body runs at most once per instance whatever the order or number
            // of attach calls.
            this.injected = true;
            MainAmbientFragmentComponent mainAmbientFragmentComponent = (MainAmbientFragmentComponent) generatedComponent();
            MainAmbientFragment mainAmbientFragment = (MainAmbientFragment) this;
            // The component must be FragmentComponentImpl; the upgrade terms provider lives on it
            // directly while the others sit on its daoProvider.
            FragmentComponentImpl fragmentComponent = (FragmentComponentImpl) mainAmbientFragmentComponent;
            mainAmbientFragment.upgradeCopyEntryTerms = fragmentComponent.upgradeCopyEntryTermsProvider.get();
            DaoProvider daoProvider = fragmentComponent.daoProvider;
            mainAmbientFragment.mixpanelWrapper = (AnalyticsTracker)daoProvider.analyticsTrackerProvider.get();
            OnboardingPrefs onboardingPrefs = (OnboardingPrefs)daoProvider.onboardingPrefsProvider.get();
            mainAmbientFragment.subscriptionRepository = (SubscriptionRepository2)daoProvider.subscriptionRepositoryProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones with a wrapper tied to this fragment so inflated views can reach its component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Null when unattached unless isInjectedContext is true; then the wrapper kept from attach
        // is returned.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
