/*
 * Connects a fragment to Hilt and, the first time it attaches, injects a sound library, a mix
 * playback coordinator, an analytics tracker and a subscription repository, all from the
 * daoProvider of the fragment's component. Either onAttach overload first wraps the host context,
 * once per instance, then calls injectIfNeeded, whose flag allows one run. The component is
 * created lazily and also serves the wrapped inflater, getContext and the ViewModel factory.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import app.ui.callbacks.MusicSoundsFragmentComponent;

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

public abstract class Hilt_MusicSoundsFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Created lazily and exactly once by generatedComponent; volatile for the read done without
     * the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    /**
     * Fixed when the wrapper is built; true lets getContext keep returning the wrapper after
     * detach.
     */
    public boolean isInjectedContext;

    public Hilt_MusicSoundsFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // The re-check inside the lock covers a thread that waited while another one created the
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

    public final void initializeContextWrapper() {
        if (this.componentContext == null) {
            // Wraps the base context only on the first call; the wrapper is what getContext
            // returns from then on.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // An instance reattached to a different activity than its wrapper refers to fails with
        // IllegalStateException; a first attach passes since no wrapper exists.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        injectIfNeeded();
    }

    /**
     * Left open to subclasses, unlike the Activity overload; an override must call super or the
     * fields stay unset.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        injectIfNeeded();
    }

    public final void injectIfNeeded() {
        if (!this.injected) {
            // Raised first, so a second call from the other attach overload or a reattach skips
            // injection, and a failed lookup is not retried.
            this.injected = true;
            MusicSoundsFragmentComponent musicSoundsFragmentComponent = (MusicSoundsFragmentComponent) generatedComponent();
            MusicSoundsFragment musicSoundsFragment = (MusicSoundsFragment) this;
            // The component must be FragmentComponentImpl for this cast; all fields come from its
            // daoProvider.
            DaoProvider daoProvider = ((FragmentComponentImpl) musicSoundsFragmentComponent).daoProvider;
            musicSoundsFragment.resourceManager = (SoundLibrary)daoProvider.soundLibraryProvider.get();
            musicSoundsFragment.mixPlaybackCoordinator = (MixPlaybackCoordinator)daoProvider.mixPlaybackCoordinatorProvider.get();
            musicSoundsFragment.analyticsTracker = (AnalyticsTracker)daoProvider.analyticsTrackerProvider.get();
            OnboardingPrefs onboardingPrefs = (OnboardingPrefs)daoProvider.onboardingPrefsProvider.get();
            // Cast to SubscriptionRepository, so the provided object must be of that type; every
            // field is set before onCreate.
            musicSoundsFragment.subscriptionRepository = (SubscriptionRepository)daoProvider.subscriptionRepositoryProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // A clone bound to a fragment-aware wrapper, so views inflated with it reach this
        // fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Null when there is no base context and isInjectedContext is false; otherwise the wrapper
        // built at attach.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
