/*
 * Gives PrivacyPreferencesFragment its Hilt wiring, injecting one AdTrackingManager from the
 * fragment component's DaoProvider on the first attach. Each onAttach overload creates the context
 * wrapper if it is missing and then injects, and only the Activity overload checks that a
 * re-attach targets the same activity. The component manager behind generatedComponent is built
 * lazily, once per fragment, and getContext and the layout inflater both use wrapped contexts.
 */
package com.project.rbxproject.ui.fragments;

import app.consent.AdTrackingManager;
import androidx.fragment.app.Fragment;
import app.premium.FragmentComponentImpl;
import app.ui.callbacks.PlaybackStateListener;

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

public abstract class Hilt_PrivacyPreferencesFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Null until the first attach; ensureContextWrapper only assigns it while it is null, so
     * getContext keeps returning this same instance.
     */
    public ContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Guards injectFragment so each dependency is resolved at most once per fragment instance,
     * even across repeated attaches.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater around a wrapper of the inflater's own context, so views inflated
        // through it see the fragment's component-aware context.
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
        // Wraps the default factory so ViewModels requested through it go through Hilt's
        // fragment-level factory, with the superclass factory passed in as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextCheckedFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        // Both casts throw ClassCastException if the generated component is not this
        // implementation.
        PlaybackStateListener component = (PlaybackStateListener) generatedComponent();
        ((PrivacyPreferencesFragment) this).adTrackingManager = (AdTrackingManager) ((FragmentComponentImpl) component).daoProvider.adTrackingManagerProvider.get();
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
