/*
 * Connects SearchBeatLibraryFragment to its Hilt fragment component. Each attach runs in a fixed
 * order: the framework attach, then wrapper creation, then injection. Injection reaches the
 * component through generatedComponent, whose manager is created on first use, and the fragment's
 * fields are read from the DaoProvider held by FragmentComponentImpl. The ViewModel factory and
 * the layout inflater are also routed through Hilt helpers.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import app.analytics.AnalyticsTracker;
import app.nordeza.ui.NordezaCardBinder;
import androidx.fragment.app.Fragment;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.repository.SubscriptionRepository2;
import app.ui.callbacks.SearchBeatLibraryFragmentComponent;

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

/**
 * Base for SearchBeatLibraryFragment. It injects nordezaCardBinder, analyticsTracker and
 * subscriptionRepository on the first attach.
 */
public abstract class Hilt_SearchBeatLibraryFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    /**
     * Volatile so that a manager built inside the lock is fully visible to threads that read it
     * without locking.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        // Read before ensureContextWrapper runs, so the check compares against the wrapper from an
        // earlier attach rather than one made now.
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
            // Built from the host context through super, bypassing the overridden getContext,
            // which would call back into this method.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Evaluated only together with the first wrapper, so the flag reflects the host
            // context at the first attach.
            this.contextCheckedFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        // Marking first means a provider failure leaves the fields unset, with no retry on
        // re-attach.
        this.injected = true;
        SearchBeatLibraryFragmentComponent component = (SearchBeatLibraryFragmentComponent) generatedComponent();
        // This base only works for SearchBeatLibraryFragment; any other subclass fails this cast.
        SearchBeatLibraryFragment fragment = (SearchBeatLibraryFragment) this;
        DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
        fragment.viewAdapterUtility = (NordezaCardBinder) daoProvider.nordezaCardBinderProvider.get();
        fragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        fragment.subscriptionRepository = (SubscriptionRepository) daoProvider.subscriptionRepositoryProvider.get();
    }

    @Override
    public final Context getContext() {
        // Returns null only while the host context is absent and the flag is false; otherwise it
        // returns a wrapper, created now if needed.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
