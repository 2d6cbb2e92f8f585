/*
 * Gives a fragment a Hilt dependency component and a matching context. The first attach wraps the
 * host context once, the Activity overload checks that a reused wrapper still belongs to the same
 * activity, and the component is then resolved a single time behind the injected flag, with no
 * fields set. Afterwards getContext, onGetLayoutInflater and the default ViewModel factory all
 * route through that component.
 */
package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.SoundSelectionListener;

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

public abstract class Hilt_IsochronicTonesGuideFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Set once by initializeContextWrapper and kept across reattaches; getContext returns it
     * instead of the raw host context.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    /**
     * False until the first attach; guards the component lookup in both onAttach overloads.
     */
    public boolean injected;
    /**
     * Whether getContext may keep returning the wrapper once the base context is null.
     */
    public boolean isInjectedContext;

    public Hilt_IsochronicTonesGuideFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // The fast path skips the lock after creation; the inner check covers a thread that waited
        // on the lock while another created the manager.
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
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read while the base context is still attached and stored for getContext, which may
            // run after detach.
            this.isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // Example: attached to activity A, detached, then attached to activity B; the wrapper
        // still points at A, so this throws IllegalStateException.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        // Mirrors the guard in the Context overload; whichever runs first does the lookup and the
        // other skips it.
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected here; the casts only check the component and fragment types.
            SoundSelectionListener soundSelectionListener = (SoundSelectionListener) generatedComponent();
            IsochronicTonesGuideFragment isochronicTonesGuideFragment = (IsochronicTonesGuideFragment) this;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected here; the casts only check the component and fragment types.
            SoundSelectionListener soundSelectionListener = (SoundSelectionListener) generatedComponent();
            IsochronicTonesGuideFragment isochronicTonesGuideFragment = (IsochronicTonesGuideFragment) this;
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Each call clones the inflater; the wrapper passed in is tied to this fragment so
        // inflated views can find its component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // A null base context ends in null unless isInjectedContext is true, in which case the
        // wrapper from an earlier attach is returned; it exists then because the flag is only set
        // while building it.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
