/*
 * Provides the Hilt-managed base of SessionBeatSearchFragment, which on its first attach receives
 * a SoundLibrary and a subscription repository from the DaoProvider of the generated fragment
 * component. Per-fragment state covers the context wrapper, the flag read alongside it, the lazily
 * built component manager with its lock, and the injected guard. getContext, the inflater and the
 * ViewModel factory return Hilt-wrapped versions of what the base Fragment supplies.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import androidx.fragment.app.Fragment;
import app.popularity.SoundLibrary;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.repository.SubscriptionRepository2;
import app.ui.callbacks.UiEventHandler;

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

public abstract class Hilt_SessionBeatSearchFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    public volatile FragmentComponentManager componentManager;
    /**
     * A dedicated monitor rather than this, so generatedComponent's lock is separate from any
     * locking on the fragment object.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Example: attached to activity A, detached, then attached to activity B, the wrapper
        // still resolves to A, so this throws; re-attaching to A passes.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // No activity check here, because this overload receives a plain Context; the wrapper from
        // a first attach is simply kept.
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
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextCheckedFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        // A second attach returns here and leaves the already injected fields untouched.
        if (this.injected) {
            return;
        }
        this.injected = true;
        UiEventHandler component = (UiEventHandler) generatedComponent();
        // Cast to the concrete subclass so its fields can be assigned directly; any other subclass
        // makes this throw ClassCastException.
        SessionBeatSearchFragment fragment = (SessionBeatSearchFragment) this;
        DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
        fragment.resourceManager = (SoundLibrary) daoProvider.soundLibraryProvider.get();
        fragment.subscriptionRepository = (SubscriptionRepository) daoProvider.subscriptionRepositoryProvider.get();
    }

    @Override
    public final Context getContext() {
        // With the flag false, a detached fragment reports no context, as a plain Fragment does.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
