/*
 * Hooks a bottom-sheet dialog into Hilt injection: on attach it wraps the host context, builds the
 * fragment's component on demand and copies an analytics tracker into the subclass's
 * mixpanelWrapper field. Both onAttach overloads run ensureContextWrapper and then injectFragment,
 * and since each step checks its own field first, the second call in one attach changes nothing.
 * getContext and onGetLayoutInflater hand out the wrapped context, and view models are made
 * through a Hilt-wrapped factory. The component manager is created once under a lock and reused by
 * every later call.
 */
package com.project.rbxproject.BottomSheetDialogFragments;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import app.analytics.AnalyticsTracker;

import sheets.BreathworkAndSessionTimerComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base class for BelreniaAndSessionTimerBottomSheetDialogFragment only. injectFragment casts
 * this to that type, so any other subclass fails with ClassCastException.
 */
public abstract class Hilt_BelreniaAndSessionTimerBottomSheetDialogFragment extends BottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * Wrapper around the host context that is tied to this fragment; set once by
     * ensureContextWrapper and never cleared, so a later attach reuses it.
     */
    public ContextWrapper componentContext;
    public boolean contextFixDisabled;
    /**
     * Volatile so the double-checked creation in generatedComponent hands other threads a fully
     * built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Flipped before the first injection and never reset, so fields keep their first values if the
     * same instance attaches again.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A repeat attach passes only if the existing wrapper resolves to this same activity; a
        // different one fails the state check before anything is rewired.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Runs after the wrapper exists, because building the component goes through this
        // fragment.
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override

    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone's context wraps this fragment, so views inflated through it resolve this
        // fragment's component rather than the activity's.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override

    public final Object generatedComponent() {
        // Outer check skips the lock once the manager exists; the inner one stops two racing
        // threads from each creating a manager.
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
        // Hilt's factory wraps the framework default, which still serves view models Hilt does not
        // handle.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override

    public final Context getContext() {
        // Without a host context, hand out nothing unless the context fix is disabled
        if (super.getContext() == null && !this.contextFixDisabled) {
            return null;
        }
        ensureContextWrapper();
        return this.componentContext;
    }

    public final void ensureContextWrapper() {
        if (this.componentContext == null) {
            // Uses super.getContext, the raw host context, because the overridden getContext calls
            // back into this method.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Stored alongside the wrapper; until then it stays false, so getContext returns null
            // before the first attach.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            BelreniaAndSessionTimerBottomSheetDialogFragment belreniaAndSessionTimerBottomSheetDialogFragment = (BelreniaAndSessionTimerBottomSheetDialogFragment) this;
            // Cast through the component interface to the concrete implementation to reach its
            // daoProvider field.
            FragmentComponentImpl fragmentComponentImpl = (FragmentComponentImpl) ((BreathworkAndSessionTimerComponent) generatedComponent());
            DaoProvider daoProvider = fragmentComponentImpl.daoProvider;
            // Asked for once per instance because of the injected guard.
            belreniaAndSessionTimerBottomSheetDialogFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        }
    }
}
