package com.project.rbxproject.ui.fragments;

import app.nordeza.ui.NordezaCardBinder;

import app.ui.callbacks.BeatListFragmentComponent;

import managers.FragmentComponentManager;
import managers.FragmentContextWrapper;

import components.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import app.analytics.AnalyticsTracker;
import app.playback2.FragmentBase;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.repository.SubscriptionRepository2;
import timestamp.HiltViewModelFactories;

/**
 * Base for BeatListFragment. It builds one component per fragment and injects three fields on
 * first attach.
 */
public abstract class Hilt_BeatListFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper componentContext;
    public boolean disableContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The volatile read skips the lock once the manager is set. The second null test inside
        // the lock stops two threads from each building a manager.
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
        // This overload never calls super.onAttach, so it sets called itself.
        this.called = true;
        FragmentContextWrapper contextWrapper = this.componentContext;
        // Holds only before any wrapper exists, or while the wrapper still resolves to this same
        // activity.
        f2_2.c(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        injectIfNecessary();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        injectIfNecessary();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        return HiltViewModelFactories.attachFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        if (this.componentContext == null) {
            // Created once. Later calls keep this first wrapper and its disableContext value.
            this.componentContext = new FragmentContextWrapper(super.getContext(), this);
            this.disableContext = J1.n(super.getContext());
        }
    }

    public final void injectIfNecessary() {
        if (!this.injected) {
            // Set before resolving, so both onAttach overloads together still inject only once.
            this.injected = true;
            BeatListFragmentComponent fragmentComponent = (BeatListFragmentComponent) generatedComponent();
            // Only BeatListFragment may extend this class; any other subclass fails this cast.
            BeatListFragment beatListFragment = (BeatListFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) fragmentComponent).daoProvider;
            beatListFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            beatListFragment.viewAdapterUtility = (NordezaCardBinder) daoProvider.nordezaCardBinderProvider.get();
            beatListFragment.subscriptionRepository = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
        }
    }

    @Override
    public final Context getContext() {
        // Returns null only when the host context is missing and disableContext is false.
        if (super.getContext() == null && !this.disableContext) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }
}
