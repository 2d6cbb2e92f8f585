package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.BeatLibraryContainerFragmentComponent;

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

import app.playback2.FragmentBase;
import timestamp.HiltViewModelFactories;

/**
 * Base for BeatLibraryContainerFragment. Both onAttach overloads inline the one-time component
 * check instead of sharing a helper.
 */
public abstract class Hilt_BeatLibraryContainerFragment extends FragmentBase implements GeneratedComponentManager {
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
        if (!this.injected) {
            // Set before resolving, so the other overload will not repeat this block.
            this.injected = true;
            // The component has no members to inject into this fragment
            BeatLibraryContainerFragmentComponent fragmentComponent = (BeatLibraryContainerFragmentComponent) generatedComponent();
            BeatLibraryContainerFragment beatLibraryContainerFragment = (BeatLibraryContainerFragment) this;
            // getClass() throws NullPointerException if the component is null, so attach fails
            // here.
            fragmentComponent.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!this.injected) {
            // Shares the injected flag with the Activity overload, so only whichever runs first
            // does this work.
            this.injected = true;
            BeatLibraryContainerFragmentComponent fragmentComponent = (BeatLibraryContainerFragmentComponent) generatedComponent();
            BeatLibraryContainerFragment beatLibraryContainerFragment = (BeatLibraryContainerFragment) this;
            fragmentComponent.getClass();
        }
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
