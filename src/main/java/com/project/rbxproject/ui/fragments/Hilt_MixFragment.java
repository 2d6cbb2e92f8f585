/*
 * Hooks a fragment into Hilt and injects five fields on first attach: a sound library, a mix
 * playback coordinator, a subscription repository and an analytics tracker from the component's
 * daoProvider, plus upgrade copy terms from the component itself. Both onAttach overloads build
 * the context wrapper once and then run injectIfNeeded, whose flag allows a single run. The lazily
 * built component also backs the wrapped inflater, getContext and the ViewModel factory.
 */
package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.MixFragmentComponent;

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

import app.audio3.MixPlaybackCoordinator;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.popularity.SoundLibrary;

import app.premium.FragmentComponentImpl;
import app.premium.DaoProvider;

import app.repository.SubscriptionRepository2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_MixFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * One manager per fragment, created lazily in generatedComponent; volatile for its unlocked
     * first read.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    /**
     * Recorded with the wrapper; when true, getContext returns the wrapper even while the base
     * context is null.
     */
    public boolean isInjectedContext;

    public Hilt_MixFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: contended first calls wait on the lock and then find the manager
        // already set.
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
        // Only the first call wraps; afterwards componentContext and isInjectedContext stay fixed.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // Example: an instance kept after its activity is destroyed and attached to a new activity
        // fails here, since the wrapper still finds the old one.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        injectIfNeeded();
    }

    /**
     * Not final, so a subclass may override it; the override must still call super, or the wrapper
     * and injection never happen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        injectIfNeeded();
    }

    public final void injectIfNeeded() {
        if (!this.injected) {
            // Flag first, then lookups: later calls return immediately, and a lookup that throws
            // is not retried.
            this.injected = true;
            MixFragmentComponent mixFragmentComponent = (MixFragmentComponent) generatedComponent();
            MixFragment mixFragment = (MixFragment) this;
            // The component is cast to FragmentComponentImpl; upgrade terms come from it, the rest
            // from its daoProvider.
            FragmentComponentImpl fragmentComponent = (FragmentComponentImpl) mixFragmentComponent;
            DaoProvider daoProvider = fragmentComponent.daoProvider;
            mixFragment.resourceManager = (SoundLibrary)daoProvider.soundLibraryProvider.get();
            mixFragment.mixPlaybackCoordinator = (MixPlaybackCoordinator)daoProvider.mixPlaybackCoordinatorProvider.get();
            OnboardingPrefs onboardingPrefs = (OnboardingPrefs)daoProvider.onboardingPrefsProvider.get();
            mixFragment.subscriptionRepository = (SubscriptionRepository2)daoProvider.subscriptionRepositoryProvider.get();
            mixFragment.upgradeCopyEntryTerms = fragmentComponent.upgradeCopyEntryTermsProvider.get();
            // All five fields are set inside onAttach, before the subclass's onCreate runs.
            mixFragment.mixpanelWrapper = (AnalyticsTracker)daoProvider.analyticsTrackerProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Returns a clone bound to a fragment-specific wrapper, so views inflated through it can
        // find this fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Null before attach or after detach, unless the fix flag made isInjectedContext true;
        // then the attach-time wrapper.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
