/*
 * Connects the ambience sounds fragment to Hilt. Attaching creates a context wrapper bound to the
 * fragment, then resolves a SoundLibrary, an analytics tracker, onboarding prefs, a subscription
 * repository and a MixPlaybackCoordinator from the component's DaoProvider and assigns every one
 * except the prefs to the AmbienceSoundsFragment subclass. Component creation is lazy and
 * thread-safe through the lock and the volatile manager field. The injected flag limits injection
 * to the first onAttach call, and getContext, the inflater and the view-model factory all return
 * Hilt-wrapped versions.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import app.ui.callbacks.AmbienceSoundsFragmentComponent;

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

import app.audio3.MixPlaybackCoordinator;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.popularity.SoundLibrary;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_AmbienceSoundsFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    public boolean disableContext;
    /**
     * Read outside the lock in generatedComponent, so volatile is required for safe publication.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // After the first successful creation every call takes the unlocked path; the inner check
        // handles two threads that both found null.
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
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // An existing wrapper must map back to the activity now attaching; a mismatch fails with
        // the message shown.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // Injecting during attach leaves the fields ready before onCreate.
        injectIfNecessary();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        injectIfNecessary();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The clone keeps the parent inflater's configuration but inflates with a context bound to
        // this fragment.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory receives the base default factory and wraps it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        if (this.componentContext == null) {
            // Captured once: a later attach reuses this wrapper instead of building a new one.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectIfNecessary() {
        if (!this.injected) {
            // Set before resolving so a repeat call from the other onAttach overload skips
            // everything.
            this.injected = true;
            AmbienceSoundsFragmentComponent fragmentComponent = (AmbienceSoundsFragmentComponent) generatedComponent();
            AmbienceSoundsFragment ambienceSoundsFragment = (AmbienceSoundsFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) fragmentComponent).daoProvider;
            // The SoundLibrary is stored in resourceManager and the tracker on the next line in
            // mixpanelWrapper.
            ambienceSoundsFragment.resourceManager = (SoundLibrary) daoProvider.soundLibraryProvider.get();
            ambienceSoundsFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            // Resolved but not assigned to any field
            OnboardingPrefs onboardingPrefs = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            ambienceSoundsFragment.subscriptionRepository = (SubscriptionRepository) daoProvider.subscriptionRepositoryProvider.get();
            // The playback coordinator is the only dependency this fragment takes that the other
            // shown fragments do not.
            ambienceSoundsFragment.mixPlaybackCoordinator = (MixPlaybackCoordinator) daoProvider.mixPlaybackCoordinatorProvider.get();
        }
    }

    @Override
    public final Context getContext() {
        // Null is returned only when the base fragment has no context and the get-context fix is
        // enabled.
        if (super.getContext() == null && !this.disableContext) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }
}
