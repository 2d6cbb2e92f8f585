/*
 * Sets up Hilt injection for GuidesFragment, whose one injected field, mixpanelWrapper, takes the
 * AnalyticsTracker from the fragment component's daoProvider. On either attach path the host
 * context is wrapped before inject runs, and both steps run once. The context, inflater and view
 * model factory are served through the Hilt wrapper and component.
 */
package com.project.rbxproject.ui.fragments;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.ui.callbacks.GuidesFragmentComponent;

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

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

/**
 * Only GuidesFragment may extend this; inject casts this to it.
 */
public abstract class Hilt_GuidesFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Shared by getContext and onAttach(Activity); the latter uses it to detect an attach to a
     * different activity.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public boolean disableContextWrapper;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * The check applies only when a wrapper already exists, so the first attach always passes.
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

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    /**
     * Lazily creates one FragmentComponentManager per instance and asks it for the component.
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

    /**
     * The Hilt factory receives the fragment's default factory, so both kinds of view model can be
     * created.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * If disableContextWrapper is true, the wrapper stays available after detach; otherwise a null
     * base context means null here.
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
     * Returns at once when injected is set; otherwise it reads the tracker in one chained cast
     * through GuidesFragmentComponent and FragmentComponentImpl.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            ((GuidesFragment) this).mixpanelWrapper = (AnalyticsTracker) ((FragmentComponentImpl) ((GuidesFragmentComponent) generatedComponent())).daoProvider.analyticsTrackerProvider.get();
        }
    }
}
