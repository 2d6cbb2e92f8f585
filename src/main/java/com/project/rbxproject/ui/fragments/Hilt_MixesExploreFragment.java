/*
 * Gives a fragment a Hilt component and injects four fields on first attach: a card binder, a
 * sound library, a subscription repository and an analytics tracker, all from the component's
 * daoProvider. Each onAttach overload wraps the host context once and then calls injectIfNeeded,
 * which runs a single time per instance. The component is created lazily under a lock and is also
 * reached through the wrapped inflater, getContext and Hilt's ViewModel factory.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import app.nordeza.ui.NordezaCardBinder;

import app.ui.callbacks.MixesExploreFragmentComponent;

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

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.popularity.SoundLibrary;

import app.premium.FragmentComponentImpl;
import app.premium.DaoProvider;

import app.repository.SubscriptionRepository2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_MixesExploreFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Fragment-aware wrapper around the base context; set on first attach and never replaced.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    /**
     * True once injectIfNeeded has started; blocks any repeat.
     */
    public boolean injected;
    public boolean isInjectedContext;

    public Hilt_MixesExploreFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // The outer null check avoids the lock on later calls; the inner check keeps a second
        // thread from replacing a manager just created.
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
            // Done once: both fields are written together and left as they are on later attaches.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // Passes on first attach; on a reattach the activity behind the stored wrapper must be the
        // same object as the one given, or IllegalStateException is thrown.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
            // Set before any lookup so both attach paths on one attach, or a later reattach,
            // inject only once.
            this.injected = true;
            MixesExploreFragmentComponent mixesExploreFragmentComponent = (MixesExploreFragmentComponent) generatedComponent();
            MixesExploreFragment mixesExploreFragment = (MixesExploreFragment) this;
            // The cast requires the component to be FragmentComponentImpl; every field below comes
            // from its daoProvider.
            DaoProvider daoProvider = ((FragmentComponentImpl) mixesExploreFragmentComponent).daoProvider;
            mixesExploreFragment.nordezaCardBinder = (NordezaCardBinder)daoProvider.nordezaCardBinderProvider.get();
            mixesExploreFragment.resourceManager = (SoundLibrary)daoProvider.soundLibraryProvider.get();
            // Cast to SubscriptionRepository, not SubscriptionRepository2, so the provided object
            // must be of that type.
            mixesExploreFragment.subscriptionRepository = (SubscriptionRepository)daoProvider.subscriptionRepositoryProvider.get();
            mixesExploreFragment.mixpanelWrapper = (AnalyticsTracker)daoProvider.analyticsTrackerProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater over a wrapper tied to this fragment, so inflated views resolve
        // their dependencies here.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Null for an unattached fragment unless isInjectedContext is true, which returns the
        // wrapper built at attach.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
