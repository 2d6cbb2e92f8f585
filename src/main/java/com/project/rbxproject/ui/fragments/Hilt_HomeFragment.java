/*
 * Sets up Hilt injection for HomeFragment's eight fields: seven come from the fragment component's
 * daoProvider and recentMixesLoader from the component's own upgradeCopyEntryTermsProvider.
 * Attaching wraps the host context first and injects second, and the wrapper and the injected flag
 * keep each step to one run. Unlike the other overrides, onAttach(Context) is not final, so
 * HomeFragment can override it. The context, inflater and view model factory overrides route
 * through the Hilt wrapper and component.
 */
package com.project.rbxproject.ui.fragments;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.nordeza.ui.NordezaCardBinder;

import app.ui.callbacks.HomeFragmentComponent;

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

import app.repository.MixRepository;

import app.popularity.SoundLibrary;

import app.premium.FragmentComponentImpl;

import recentactivity.RecentActivityRepository;

import app.repository.SubscriptionRepository2;

public abstract class Hilt_HomeFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Built the first time it is needed and never replaced; the Activity overload of onAttach
     * checks new hosts against it.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public boolean disableContextWrapper;
    public final Object componentManagerLock = new Object();
    /**
     * Set before the providers run, so a failure part way leaves later fields null with no retry.
     */
    public boolean injected = false;

    /**
     * The state check rejects a re-attach to an activity other than the one the stored wrapper
     * belongs to.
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

    /**
     * Not final: an override in HomeFragment must call super.onAttach(context), or the wrapper and
     * all eight fields are never set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    /**
     * Under contention, the lock and the second null test ensure that only one
     * FragmentComponentManager is assigned.
     */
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

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Reads the flag only when the wrapper is first created, so it reflects the base context at
     * that moment.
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
     * recentMixesLoader here and upgradeCopyEntryTerms in ExploreFragment both come from
     * upgradeCopyEntryTermsProvider; the rest come from daoProvider, with recentMixesPresenter
     * taking the RecentActivityRepository, contentRouter the MixRepository and playbackController
     * the MixPlaybackCoordinator.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            HomeFragmentComponent homeFragmentComponent = (HomeFragmentComponent) generatedComponent();
        	HomeFragment homeFragment = (HomeFragment) this;
            homeFragment.viewAdapterUtility =
                    (NordezaCardBinder) ((FragmentComponentImpl) homeFragmentComponent).daoProvider.nordezaCardBinderProvider.get();
            homeFragment.subscriptionRepository =
                    (SubscriptionRepository2) ((FragmentComponentImpl) homeFragmentComponent).daoProvider.subscriptionRepositoryProvider
                            .get();
            homeFragment.recentMixesLoader =
                    ((FragmentComponentImpl) homeFragmentComponent).upgradeCopyEntryTermsProvider.get();
            homeFragment.mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) homeFragmentComponent).daoProvider.analyticsTrackerProvider.get();
            homeFragment.resourceManager =
                    (SoundLibrary) ((FragmentComponentImpl) homeFragmentComponent).daoProvider.soundLibraryProvider
                            .get();
            homeFragment.sharedPreferencesManager =
                    (OnboardingPrefs) ((FragmentComponentImpl) homeFragmentComponent).daoProvider.onboardingPrefsProvider
                            .get();
            homeFragment.recentMixesPresenter =
                    (RecentActivityRepository) ((FragmentComponentImpl) homeFragmentComponent).daoProvider.recentActivityRepositoryProvider
                            .get();
            homeFragment.contentRouter =
                    (MixRepository) ((FragmentComponentImpl) homeFragmentComponent).daoProvider.mixRepositoryProvider
                            .get();
            homeFragment.playbackController =
                    (MixPlaybackCoordinator) ((FragmentComponentImpl) homeFragmentComponent).daoProvider.mixPlaybackCoordinatorProvider
                            .get();
        }
    }
}
