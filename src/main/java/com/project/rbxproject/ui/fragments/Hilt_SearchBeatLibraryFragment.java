package com.project.rbxproject.ui.fragments;

import app.analytics.AnalyticsTracker;
import app.nordeza.ui.NordezaCardBinder;
import app.playback2.FragmentBase;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.repository.SubscriptionRepository2;
import app.ui.callbacks.SearchBeatLibraryFragmentComponent;

import injection.FragmentComponentManager;
import injection.FragmentContextWrapper;

import component.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import timestamp.ViewModelFactories;

/**
 * Base for SearchBeatLibraryFragment. It injects nordezaCardBinder, analyticsTracker and
 * subscriptionRepository on the first attach.
 */
public abstract class Hilt_SearchBeatLibraryFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // Marks the superclass callback as handled. super.onAttach(activity) is not called on this
        // path.
        this.called = true;
        FragmentContextWrapper contextWrapper = this.contextWrapper;
        // Holds when no wrapper exists yet or the wrapper's activity is this activity. Any other
        // activity fails the check.
        f2_2.c(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        // Runs before ensureContextWrapper so the wrapper wraps the context just attached.
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // componentManager is volatile so the unlocked null check above sees a fully
            // constructed manager.
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory rather than replacing it.
        return ViewModelFactories.getFragmentWrappedDefaultViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = new FragmentContextWrapper(super.getContext(), this);
            // Set together with the wrapper. Because of this, a true flag always means
            // contextWrapper is non-null.
            this.contextCheckedFlag = J1.n(super.getContext());
        }
    }

    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        // Set first, so the injection is not retried if a provider below throws.
        this.injected = true;
        SearchBeatLibraryFragmentComponent component = (SearchBeatLibraryFragmentComponent) generatedComponent();
        SearchBeatLibraryFragment fragment = (SearchBeatLibraryFragment) this;
        DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
        // Fields are assigned in this order. A throwing get() leaves the later fields unset.
        fragment.nordezaCardBinder = (NordezaCardBinder) daoProvider.nordezaCardBinderProvider.get();
        fragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        fragment.subscriptionRepository = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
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
