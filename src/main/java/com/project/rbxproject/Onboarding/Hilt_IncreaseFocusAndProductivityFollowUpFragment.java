/*
 * Readies IncreaseFocusAndProductivityFollowUpFragment for Hilt injection, where the only injected
 * value is an AnalyticsTracker. Attaching builds one ContextWrapper around the raw context. It
 * then reads the component from a lazily created FragmentComponentManager and copies the tracker
 * from its DaoProvider into the subclass once. getContext(), onGetLayoutInflater() and the
 * ViewModel factory are overridden to go through the wrapper or Hilt helpers.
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

import onboarding2.IncreaseFocusComponent;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

public abstract class Hilt_IncreaseFocusAndProductivityFollowUpFragment extends Fragment implements GeneratedComponentManager {

    public ContextWrapper contextWrapper;

    /**
     * Holds FragmentGetContextFix.isFragmentGetContextFixDisabled for the base context, read when
     * the wrapper is built; it stays false until then.
     */
    public boolean hasBaseContext;


    /**
     * Volatile, so the unlocked null check in generatedComponent() sees a manager only after it is
     * fully constructed.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Never reset: the tracker is assigned once per instance, even if the fragment attaches again.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.contextWrapper;
        boolean sameActivity = true;
        // Identity check: this is false only if an earlier wrapper's FragmentComponentManager.findActivity result differs from
        // activity. No wrapper yet means true.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The guards in both called methods make this a no-op for work already done by the
        // Activity overload.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Two null checks around the lock: the outer one skips locking once the field is set, and
        // the inner one keeps a second thread from replacing the manager.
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
        // Null only when super.getContext() is null and no base context was recorded. Otherwise the wrapper
        // is made if needed.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // super.getContext() is used because getContext() here calls back into this method and
            // would recurse.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            // The casts below throw ClassCastException unless this is the follow-up fragment
            // subclass and the component is a FragmentComponentImpl.
            IncreaseFocusComponent component = (IncreaseFocusComponent) this.generatedComponent();
            ((IncreaseFocusAndProductivityFollowUpFragment) this).mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) component).daoProvider.analyticsTrackerProvider.get();
        }
    }
}
