/*
 * Provides the Hilt hookup for the beat library container fragment, which receives no injected
 * fields. Each onAttach overload builds a fragment-bound context wrapper and then, once per
 * instance, fetches the component from a lazily created FragmentComponentManager and checks that
 * it exists. The component lookup is written out inside both overloads rather than in a shared
 * method. getContext, the layout inflater and the view-model factory still go through Hilt's
 * wrappers, so the fragment's views and view models can use the component.
 */
package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.BeatLibraryContainerFragmentComponent;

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
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_BeatLibraryContainerFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    public boolean disableContext;
    /**
     * volatile so the manager written under the lock is seen whole by threads reading it without
     * the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The outer null test skips synchronization after setup; the inner one ensures a single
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

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A previous wrapper is tolerated only if it belongs to the activity being attached;
        // otherwise the state check fails.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!this.injected) {
            // Raised before the lookup so the other overload's identical block is skipped.
            this.injected = true;
            // The component has no members to inject into this fragment
            BeatLibraryContainerFragmentComponent fragmentComponent = (BeatLibraryContainerFragmentComponent) generatedComponent();
            BeatLibraryContainerFragment beatLibraryContainerFragment = (BeatLibraryContainerFragment) this;
            // getClass() on a null reference throws NullPointerException, so this line fails fast
            // if the component lookup returned null.
            fragmentComponent.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Same one-time guard as in onAttach(Activity); whichever overload runs first performs the
        // lookup.
        if (!this.injected) {
            this.injected = true;
            BeatLibraryContainerFragmentComponent fragmentComponent = (BeatLibraryContainerFragmentComponent) generatedComponent();
            BeatLibraryContainerFragment beatLibraryContainerFragment = (BeatLibraryContainerFragment) this;
            fragmentComponent.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context wrapper bound to this fragment.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the base default factory so Hilt-supplied view models can be created for this
        // fragment.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        if (this.componentContext == null) {
            // Created on the first call only, together with the fix flag below.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Null means detached, but only while the get-context fix is enabled; with it disabled the
        // wrapper is returned.
        if (super.getContext() == null && !this.disableContext) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }
}
