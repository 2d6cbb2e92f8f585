/*
 * Connects a fragment to Hilt so that its card binder and analytics tracker are filled in at
 * attach time. Each onAttach overload first creates a context wrapper over the host context, once
 * per instance, then calls injectIfNeeded, which reads both objects from the daoProvider of the
 * fragment's component and writes them into the subclass's fields. The component is created lazily
 * under a lock and shared by injection, the wrapped inflater and the ViewModel factory.
 */
package com.project.rbxproject.ui.fragments;

import app.nordeza.ui.NordezaCardBinder;

import app.ui.callbacks.LikedQuotesFragmentComponent;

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

import app.premium.FragmentComponentImpl;
import app.premium.DaoProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_LikedQuotesFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Lazily created; volatile so a non-null read outside the lock sees a fully constructed
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    /**
     * Marks that injectIfNeeded already ran for this instance.
     */
    public boolean injected;
    public boolean isInjectedContext;

    public Hilt_LikedQuotesFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on componentManagerLock keeps this to one
        // FragmentComponentManager per fragment.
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
        // Skipped after the first attach, so both fields keep their first values for the rest of
        // the instance's life.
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
        // A null wrapper means first attach and passes; a wrapper from another activity means the
        // instance was kept across activities, and the check throws IllegalStateException.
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
            // Raised before the lookups so a repeat call, such as from the second attach overload,
            // returns at once.
            this.injected = true;
            LikedQuotesFragmentComponent likedQuotesFragmentComponent = (LikedQuotesFragmentComponent)generatedComponent();
            LikedQuotesFragment likedQuotesFragment = (LikedQuotesFragment)this;
            // Casting to FragmentComponentImpl requires the component to be that class; both
            // objects are read from its daoProvider.
            DaoProvider daoProvider = ((FragmentComponentImpl) likedQuotesFragmentComponent).daoProvider;
            likedQuotesFragment.viewAdapterUtility = (NordezaCardBinder) daoProvider.nordezaCardBinderProvider.get();
            // Both fields are set inside onAttach, so they hold values before onCreate runs.
            likedQuotesFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Returns a clone bound to a fragment-aware wrapper instead of the base inflater, so views
        // inflated here can reach this fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Returns null when the fragment is unattached and the getContext fix flag did not set
        // isInjectedContext; if it did, the stored wrapper is returned even after detach.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
