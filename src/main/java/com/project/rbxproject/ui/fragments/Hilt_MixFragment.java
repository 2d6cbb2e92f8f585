package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.MixFragmentComponent;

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

import app.audio3.MixPlaybackCoordinator;

import app.home.model.OnboardingPrefs;

import app.playback2.FragmentBase;

import app.analytics.AnalyticsTracker;

import app.popularity.SoundLibrary;

import app.premium.FragmentComponentImpl;
import app.premium.DaoProvider;

import app.repository.SubscriptionRepository2;

import timestamp.ViewModelFactories;

/**
 * Base for MixFragment. It injects five fields once, when first attached.
 */
public abstract class Hilt_MixFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper componentContext;
    /**
     * Volatile so the unlocked read in generatedComponent never sees a half-built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    public boolean isInjectedContext;

    public Hilt_MixFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // Rechecked under the lock so concurrent callers share one manager.
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initializeContextWrapper() {
        if (this.componentContext == null) {
            this.componentContext = new FragmentContextWrapper(super.getContext(), this);
            // Fixed when the wrapper is created; getContext consults it when the base context is
            // gone.
            this.isInjectedContext = J1.n(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // Marks the super call as done; super.onAttach(Activity) is not invoked here.
        this.calledSuper = true;
        FragmentContextWrapper fragmentContextWrapper = this.componentContext;
        // Holds before the first wrapper exists, or when the wrapper unwraps to this same
        // activity.
        f2_2.c(fragmentContextWrapper == null || FragmentComponentManager.unwrap(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        injectIfNeeded();
    }

    public final void injectIfNeeded() {
        if (!this.injected) {
            // Set before any lookup. If one throws, fields assigned earlier stay and the rest are
            // never filled.
            this.injected = true;
            MixFragmentComponent mixFragmentComponent = (MixFragmentComponent) generatedComponent();
            MixFragment mixFragment = (MixFragment) this;
            FragmentComponentImpl fragmentComponent = (FragmentComponentImpl) mixFragmentComponent;
            DaoProvider daoProvider = fragmentComponent.daoProvider;
            mixFragment.resourceManager = (SoundLibrary)daoProvider.soundLibraryProvider.get();
            mixFragment.mixPlaybackCoordinator = (MixPlaybackCoordinator)daoProvider.mixPlaybackCoordinatorProvider.get();
            OnboardingPrefs onboardingPrefs = (OnboardingPrefs)daoProvider.onboardingPrefsProvider.get();
            mixFragment.subscriptionRepository = (SubscriptionRepository2)daoProvider.subscriptionRepositoryProvider.get();
            // Taken from the fragment component directly; the other fields come through
            // daoProvider.
            mixFragment.upgradeCopyEntryTerms = fragmentComponent.upgradeCopyEntryTermsProvider.get();
            mixFragment.mixpanelWrapper = (AnalyticsTracker)daoProvider.analyticsTrackerProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Builds a new wrapper for each cloned inflater instead of reusing componentContext.
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() { return ViewModelFactories.withDelegate(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
