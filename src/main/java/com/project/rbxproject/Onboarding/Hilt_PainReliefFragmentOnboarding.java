/*
 * Sets up PainReliefFragmentOnboarding for Hilt injection of a single AnalyticsTracker. Attaching
 * builds one ContextWrapper over the raw context and injects the tracker once from the DaoProvider
 * reached through the fragment component. That component is obtained from a
 * FragmentComponentManager created lazily with double-checked locking. The context, inflater and
 * ViewModel factory overrides all route through the wrapper or Hilt helpers.
 */
package com.project.rbxproject.Onboarding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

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

import onboarding2.PainReliefComponent;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

public abstract class Hilt_PainReliefFragmentOnboarding extends Fragment implements GeneratedComponentManager {


    public ContextWrapper contextWrapper;

    public boolean hasBaseContext;


    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Never cleared, so the tracker is set once per instance.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.contextWrapper;
        boolean sameActivity = true;
        // This is false only when an existing wrapper's FragmentComponentManager.findActivity result is another object than
        // activity. A first attach always passes.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        // A failed check throws before the wrapper is built or the tracker injected.
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Repeats the guarded steps of the Activity overload without the activity check, and work
        // already done is skipped.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // A fresh wrapper on each call, built from the inflater and this fragment and kept apart
        // from contextWrapper.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The outer null test skips locking once the field is set; the inner test under the lock
        // stops a second manager from being made.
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

    @Override
    public final Context getContext() {
        // Null only when the raw context is null and hasBaseContext is false; otherwise the
        // wrapper is built if absent and returned.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // super.getContext() is needed because getContext() here would call this method again
            // and recurse.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            // Throws ClassCastException unless the component is a FragmentComponentImpl and this
            // is a PainReliefFragmentOnboarding.
            PainReliefComponent component = (PainReliefComponent) this.generatedComponent();
            ((PainReliefFragmentOnboarding) this).mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) component).daoProvider.analyticsTrackerProvider.get();
        }
    }
}
