/*
 * Sets up Hilt injection for ExploreFragment, which receives six bindings: five from the fragment
 * component's daoProvider and upgradeCopyEntryTerms from the component's own provider. On attach
 * the context wrapper is built and then inject runs, each only once per instance. The context,
 * inflater and view model factory overrides route through the Hilt wrapper and component, so
 * injected state and inflated views share one component.
 */
package com.project.rbxproject.ui.fragments;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.nordeza.ui.NordezaCardBinder;

import app.ui.callbacks.ExploreFragmentComponent;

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

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.popularity.SoundLibrary;

import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

public abstract class Hilt_ExploreFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Paired with componentManagerLock for double-checked creation.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Set from FragmentGetContextFix in the same step that builds the wrapper.
     */
    public boolean disableContextWrapper;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * Same-activity check on re-attach: componentContext is never replaced, so a new activity
     * would otherwise get a wrapper around the old one.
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
     * Each call makes a new wrapper around the inflater's context and this fragment, so views
     * inflated here resolve through the fragment component.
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

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * getContext reaches this only when the base context is present or the wrapper already exists,
     * and onAttach calls it after super.onAttach, so the wrapper is built from a live context.
     */
    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Example: after detach with the flag false, super.getContext() is null, so null is returned
     * even though the wrapper still exists.
     */
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !disableContextWrapper) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    /**
     * viewAdapterUtility takes the NordezaCardBinder and resourceManager the SoundLibrary;
     * upgradeCopyEntryTerms is read from FragmentComponentImpl's own provider rather than from
     * daoProvider and is assigned without a cast.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            ExploreFragmentComponent exploreFragmentComponent = (ExploreFragmentComponent) generatedComponent();
            ExploreFragment exploreFragment = (ExploreFragment) this;
            exploreFragment.viewAdapterUtility =
                    (NordezaCardBinder) ((FragmentComponentImpl) exploreFragmentComponent).daoProvider.nordezaCardBinderProvider.get();
            exploreFragment.subscriptionRepository =
                    (SubscriptionRepository2) ((FragmentComponentImpl) exploreFragmentComponent).daoProvider.subscriptionRepositoryProvider
                            .get();
            exploreFragment.resourceManager =
                    (SoundLibrary) ((FragmentComponentImpl) exploreFragmentComponent).daoProvider.soundLibraryProvider
                            .get();
            exploreFragment.sharedPreferencesManager =
                    (OnboardingPrefs) ((FragmentComponentImpl) exploreFragmentComponent).daoProvider.onboardingPrefsProvider
                            .get();
            exploreFragment.mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) exploreFragmentComponent).daoProvider.analyticsTrackerProvider
                            .get();
            exploreFragment.upgradeCopyEntryTerms =
                    ((FragmentComponentImpl) exploreFragmentComponent).upgradeCopyEntryTermsProvider.get();
        }
    }
}
