/*
 * Provides the Hilt base of WhatsNewFragment, which on its first attach receives one
 * OnboardingPrefs instance from the fragment component's DaoProvider and stores it in
 * sharedPreferencesManager. Attach builds the context wrapper once and then injects once, with a
 * guard for each step, and the Activity overload also checks that a re-attach is to the same
 * activity. getContext, the inflater and the ViewModel factory wrap what the base Fragment
 * provides.
 */
package com.project.rbxproject.ui.fragments;

import app.home.model.OnboardingPrefs;
import androidx.fragment.app.Fragment;
import app.premium.FragmentComponentImpl;
import app.ui.callbacks.WhatsNewFragmentComponent;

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

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_WhatsNewFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    /**
     * Holds the lazily created manager; the volatile read lets generatedComponent skip the lock
     * after creation.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Throws IllegalStateException when the fragment is re-attached to a different activity,
        // since the wrapper is never rebuilt.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The Context overload skips the activity check and goes straight to wrapper creation and
        // injection.
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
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
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory sits over the base factory, which is passed in as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Uses super.getContext() because the overridden getContext calls back into this
            // method.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextCheckedFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        // Both casts throw ClassCastException if the component is not the expected generated
        // implementation.
        WhatsNewFragmentComponent component = (WhatsNewFragmentComponent) generatedComponent();
        ((WhatsNewFragment) this).sharedPreferencesManager = (OnboardingPrefs) ((FragmentComponentImpl) component).daoProvider.onboardingPrefsProvider.get();
    }

    @Override
    public final Context getContext() {
        // Returns the wrapper whenever a host context is present, and also after detach when the
        // flag is true.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
