/*
 * Sets up Hilt injection for CustomFragment, which receives five bindings from the fragment
 * component's daoProvider: analytics tracker, review prompt manager, mix playback coordinator,
 * onboarding preferences and subscription repository. On attach the host context is wrapped first
 * and inject runs second, and componentContext and injected keep each step to one run. The
 * context, inflater and view model factory overrides make code built from this fragment see the
 * Hilt wrapper and component.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.ui.callbacks.CustomFragmentComponent;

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
import app.analytics.ReviewPromptManager;

import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

public abstract class Hilt_CustomFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Once set it is returned by getContext and checked against later hosts in onAttach(Activity).
     */
    public ContextWrapper componentContext;
    /**
     * Read without the lock first; volatile makes that read see a completely constructed manager.
     */
    public volatile FragmentComponentManager componentManager;
    public boolean disableContextWrapper;
    public final Object componentManagerLock = new Object();
    /**
     * No path resets this, so the fields set by the first inject stay for the fragment's life.
     */
    public boolean injected = false;

    /**
     * A mismatch between the stored wrapper's activity and this one throws, rather than keeping a
     * wrapper bound to the old host.
     */
    @Override
    public final void onAttach(Activity activity) {
        // mark the base fragment's onAttach as called
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    /**
     * A fresh wrapper is made from the inflater on each call; it is not taken from
     * componentContext.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * Hands the base factory to Hilt, so view models that Hilt does not provide still come from
     * it.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Called from both onAttach overloads and from getContext; whichever comes first builds the
     * wrapper.
     */
    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !disableContextWrapper) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    /**
     * Five providers are read in order; if one throws, the fields after it stay unset and, with
     * injected already true, are never retried.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            CustomFragmentComponent customFragmentComponent = (CustomFragmentComponent) generatedComponent();
        	CustomFragment customFragment = (CustomFragment) this;
            customFragment.mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) customFragmentComponent).daoProvider.analyticsTrackerProvider.get();
            // pendingCallback's name differs from its type: it takes the MixPlaybackCoordinator.
            customFragment.reviewPromptManager =
                    (ReviewPromptManager) ((FragmentComponentImpl) customFragmentComponent).daoProvider.reviewPromptManagerProvider
                            .get();
            customFragment.pendingCallback =
                    (MixPlaybackCoordinator) ((FragmentComponentImpl) customFragmentComponent).daoProvider.mixPlaybackCoordinatorProvider
                            .get();
            customFragment.sharedPreferencesManager =
                    (OnboardingPrefs) ((FragmentComponentImpl) customFragmentComponent).daoProvider.onboardingPrefsProvider
                            .get();
            customFragment.subscriptionRepository =
                    (SubscriptionRepository) ((FragmentComponentImpl) customFragmentComponent).daoProvider.subscriptionRepositoryProvider
                    		.get();
        }
    }
}
