/*
 * Wires a fragment into Hilt: it builds the fragment's dependency component lazily, wraps the host
 * context so lookups through the fragment's context or inflater reach that component, and injects
 * an analytics tracker into the subclass once per instance. Both onAttach overloads end in
 * injectIfNeeded after the wrapper is set up. The wrapper and component stay for the fragment's
 * life, and the check in onAttach(Activity) rejects reuse of the instance under another activity.
 */
package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.SoundPlaybackListener;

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

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_InsightsFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Built on the first call to generatedComponent and then reused; volatile for the unlocked
     * read there.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    public boolean isInjectedContext;

    public Hilt_InsightsFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Checked twice, outside and inside the lock, so the manager is created only once even
        // under concurrent calls.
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
            // Runs once per instance: later calls see a non-null wrapper and leave both fields as
            // they are.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // Passes when no wrapper exists yet or when the activity found under it is the one being
        // attached; otherwise throws IllegalStateException with the message shown.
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
        // The flag turns the second of two attach paths, or a later reattach, into a no-op; it is
        // set before the lookups, so a failure there is not retried.
        if (!this.injected) {
            this.injected = true;
            SoundPlaybackListener soundPlaybackListener = (SoundPlaybackListener)generatedComponent();
            InsightsFragment insightsFragment = (InsightsFragment)this;
            // The component must be FragmentComponentImpl for this cast to hold; the tracker comes
            // from its daoProvider and is set before onAttach returns, so it is ready by onCreate.
            insightsFragment.mixpanelWrapper = (AnalyticsTracker) ((FragmentComponentImpl) soundPlaybackListener).daoProvider.analyticsTrackerProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Null only when the base fragment has no context and the FragmentGetContextFix flag left
        // isInjectedContext false; otherwise the attach-time wrapper.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
