/*
 * Attaches a fragment to Hilt's per-fragment dependency component and hands out a context and
 * layout inflater that carry that component. Either onAttach overload builds one context wrapper
 * around the host context, then runs a one-time step behind the injected flag; here that step only
 * resolves the component. getContext and onGetLayoutInflater expose the wrapper, and ViewModel
 * lookups go through Hilt's factory layered over the default one.
 */
package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.PlaybackCallback;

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

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_HowToUseFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Created lazily in generatedComponent; volatile so a thread that reads it as non-null also
     * sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Guards the one-time creation of componentManager.
     */
    public final Object componentManagerLock;
    public boolean injected;
    /**
     * Copied from the FragmentGetContextFix flag when the wrapper is built; when true, getContext
     * keeps returning the wrapper after the base context is gone.
     */
    public boolean isInjectedContext;

    public Hilt_HowToUseFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the unlocked read skips the lock once the manager exists, and
        // the second read inside stops two threads from each creating one.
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
        // The wrapper is built once and reused on later attaches, which is why onAttach(Activity)
        // checks that it still points at the same activity.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(
                    super.getContext(),
                    this);
            this.isInjectedContext =
                    FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // On a first attach the wrapper is null and the check passes; on a reattach, an activity
        // other than the one inside the wrapper fails it with IllegalStateException.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        // Set before the component lookup, so a second attach, or both overloads firing on one
        // attach, does not repeat it.
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected here; the casts only check the component and fragment types.
            PlaybackCallback playbackCallback = (PlaybackCallback) generatedComponent();
            HowToUseFragment howToUseFragment = (HowToUseFragment) this;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected here; the casts only check the component and fragment types.
            PlaybackCallback playbackCallback = (PlaybackCallback) generatedComponent();
            HowToUseFragment howToUseFragment = (HowToUseFragment) this;
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater over a context wrapper tied to this fragment, so views inflated from
        // it can reach the fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Before attach, or after detach with the flag off, the base context is null and so is the
        // result; with the flag on, the wrapper built at attach is returned.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
