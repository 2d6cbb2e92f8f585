/*
 * Wires PersonalizingOnboardingFragment to Hilt and injects six of its fields. Attaching checks
 * that a kept wrapper points at the same activity and builds one ContextWrapper over the raw
 * context. It then reads an AnalyticsTracker, OnboardingPrefs, RecommendationRepository,
 * SubscriptionRepository2, ReviewPromptManager and AdTrackingManager from the DaoProvider of the
 * fragment component. The component comes from a lazily created FragmentComponentManager, and
 * getContext(), onGetLayoutInflater() and the ViewModel factory go through the wrapper or Hilt
 * helpers.
 */
package com.project.rbxproject.Onboarding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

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

import onboarding2.PersonalizingComponent;

import app.consent.AdTrackingManager;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;
import app.analytics.ReviewPromptManager;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import app.repository.RecommendationRepository;
import app.repository.SubscriptionRepository2;

public abstract class Hilt_PersonalizingOnboardingFragment extends Fragment implements GeneratedComponentManager {

    /**
     * Assigned only in initContextWrapper while null, so later attaches keep the first wrapper.
     */
    public ContextWrapper contextWrapper;
    public boolean hasBaseContext;

    /**
     * Volatile, so a thread that sees it set without the lock also sees the finished manager.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();


    /**
     * Never reset, so all six fields are assigned once per instance.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.contextWrapper;
        boolean sameActivity = true;
        // Identity check: this is false only when a wrapper exists and FragmentComponentManager.findActivity of it is a different
        // object than activity. A first attach passes true.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Reached only when the check passed; an existing wrapper is kept, not rebuilt.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Both steps are guarded, so they do nothing further if the Activity overload already ran
        // them.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Makes a new wrapper for every inflater instead of reusing contextWrapper.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The second null test under the lock keeps two racing threads from each creating a
        // manager.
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
        // Hands the inherited factory to DefaultViewModelFactories.getFragmentFactory as the one
        // it wraps.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.hasBaseContext) {
            // Null only while super.getContext() is null and no base context was recorded.
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // Wraps super.getContext(), because the overridden getContext() would call back into
            // this method and recurse.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            // Read along with the wrapper and never changed later; getContext() consults it when
            // the raw context is null.
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            // Set first, so a provider that throws partway leaves the remaining fields unset and
            // is not retried.
            this.injected = true;
            PersonalizingComponent component = (PersonalizingComponent) this.generatedComponent();
            // Fails with ClassCastException unless this is a PersonalizingOnboardingFragment and
            // generatedComponent() yields a FragmentComponentImpl.
            PersonalizingOnboardingFragment fragment = (PersonalizingOnboardingFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            fragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            // Each value is whatever its provider's get() returns at first attach; a later attach
            // does not refresh it.
            fragment.recommendationState = (RecommendationRepository) daoProvider.recommendationRepositoryProvider.get();
            fragment.progressSteps = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
            fragment.reviewPromptManager = (ReviewPromptManager) daoProvider.reviewPromptManagerProvider.get();
            fragment.progressPlanner = (AdTrackingManager) daoProvider.adTrackingManagerProvider.get();
        }
    }
}
