/*
 * Sets up Hilt injection for CategoriesFragment, whose only injected field is the AnalyticsTracker
 * held in mixpanelWrapper. The first attach wraps the host context, then inject builds the
 * component through generatedComponent and reads the tracker from its daoProvider. The context,
 * inflater and view model factory are all served through the Hilt wrapper and component.
 */
package com.project.rbxproject.ui.fragments;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.ui.callbacks.CategoriesFragmentComponent;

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
 * Only CategoriesFragment may extend this: inject casts this to it and throws for any other
 * subclass.
 */
public abstract class Hilt_CategoriesFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    /**
     * Captured together with the wrapper; when true, getContext keeps returning the wrapper after
     * the host context is gone.
     */
    public boolean disableContextWrapper;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * Throws when a fragment that already holds a wrapper is attached to a different activity,
     * since the wrapper is never rebuilt.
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
     * Cloning copies the base inflater but points it at a wrapper tied to this fragment, so
     * inflated views can resolve its component.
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
     * Both fields are set together and only while componentContext is null, so the flag always
     * matches the moment the wrapper was created.
     */
    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !disableContextWrapper) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    /**
     * One chained expression builds or fetches the component, casts it to FragmentComponentImpl
     * and takes the tracker from daoProvider.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            ((CategoriesFragment) this).mixpanelWrapper = (AnalyticsTracker) ((FragmentComponentImpl) ((CategoriesFragmentComponent) generatedComponent())).daoProvider.analyticsTrackerProvider.get();
        }
    }
}
