/*
 * Sets up Hilt injection for CustomSessionFragment. Its resourceManager gets a SoundLibrary, and
 * it also receives a MixPlaybackCoordinator and an AnalyticsTracker, all from the fragment
 * component's daoProvider. Each attach builds the context wrapper first and injects second, and
 * neither step repeats for the same instance. The context, inflater and view model factory
 * overrides all go through the Hilt wrapper and component.
 */
package com.project.rbxproject.ui.fragments;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.ui.callbacks.CustomSessionFragmentComponent;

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

import app.popularity.SoundLibrary;

import app.premium.FragmentComponentImpl;

public abstract class Hilt_CustomSessionFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Null until the first attach, or the first getContext call with a live base context; never
     * cleared afterwards.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public boolean disableContextWrapper;
    public final Object componentManagerLock = new Object();
    /**
     * Shared by both onAttach overloads, so whichever runs first injects and the other does
     * nothing.
     */
    public boolean injected = false;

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

    /**
     * If one attach reaches both overloads, the guards make the second pass harmless.
     */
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
     * inject casts the result to CustomSessionFragmentComponent and then to FragmentComponentImpl;
     * a component of another type makes inject throw.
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
     * Keeps the base factory as the delegate inside the Hilt factory.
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
     * Returns componentContext, not the base context, so callers get the Hilt wrapper; the result
     * is null only while the base context is null and the flag is false.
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
     * Fills resourceManager, then mixPlaybackCoordinator, then mixpanelWrapper; the cast to
     * CustomSessionFragment means only that class may extend this.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            CustomSessionFragmentComponent customSessionFragmentComponent = (CustomSessionFragmentComponent) generatedComponent();
        	CustomSessionFragment customSessionFragment = (CustomSessionFragment) this;
            customSessionFragment.resourceManager =
                    (SoundLibrary) ((FragmentComponentImpl) customSessionFragmentComponent).daoProvider.soundLibraryProvider
                            .get();
            customSessionFragment.mixPlaybackCoordinator =
                    (MixPlaybackCoordinator) ((FragmentComponentImpl) customSessionFragmentComponent).daoProvider.mixPlaybackCoordinatorProvider
                            .get();
            customSessionFragment.mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) customSessionFragmentComponent).daoProvider.analyticsTrackerProvider
                            .get();
        }
    }
}
