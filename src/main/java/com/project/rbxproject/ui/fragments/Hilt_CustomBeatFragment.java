/*
 * Sets up Hilt injection for CustomBeatFragment, giving it a MixPlaybackCoordinator and an
 * AnalyticsTracker from the fragment component's daoProvider. Attaching first wraps the host
 * context and then injects, and both steps are skipped once done. getContext, the layout inflater
 * and the view model factory are redirected to the Hilt wrapper and component, so everything built
 * from them shares one component.
 */
package com.project.rbxproject.ui.fragments;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.ui.callbacks.CustomBeatFragmentComponent;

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

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

public abstract class Hilt_CustomBeatFragment extends Fragment implements GeneratedComponentManager {
    /**
     * The wrapper that every override here hands out; it is built from the base context the first
     * time it is needed.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public boolean disableContextWrapper;
    /**
     * Used only to serialise the first creation of componentManager.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * Activity overload: the check compares the activity behind the stored wrapper with the new
     * one, so a re-attach to a different activity instance throws.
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
     * Without the cloned inflater, views in this fragment's layout would see the host's context
     * and could not reach the fragment component.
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
     * Only the first call, made while the wrapper is null, does any work.
     */
    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Calls initializeComponentContext itself, so the first caller with a live base context builds
     * the wrapper even if onAttach has not yet reached that step.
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
     * mixPlaybackCoordinator is filled before mixpanelWrapper; both reads need the component to be
     * a FragmentComponentImpl.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            CustomBeatFragmentComponent customBeatFragmentComponent = (CustomBeatFragmentComponent) generatedComponent();
        	CustomBeatFragment customBeatFragment = (CustomBeatFragment) this;
            customBeatFragment.mixPlaybackCoordinator =
                    (MixPlaybackCoordinator) ((FragmentComponentImpl) customBeatFragmentComponent).daoProvider.mixPlaybackCoordinatorProvider
                            .get();
            customBeatFragment.mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) customBeatFragmentComponent).daoProvider.analyticsTrackerProvider
                            .get();
        }
    }
}
