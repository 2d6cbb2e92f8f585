/*
 * Attaches a bottom-sheet dialog to Hilt without filling any fields: on attach it wraps the host
 * context and resolves the fragment's component once, which forces that component to be built.
 * Each onAttach overload carries its own copy of the guarded resolve block, and the injected flag
 * lets only the first one run per instance. getContext and onGetLayoutInflater expose the wrapped
 * context, and view models go through a Hilt-wrapped factory. The component manager is created
 * lazily under a lock and shared by all later calls.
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

import app.sheets.BelreniaDefaultTimerComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base class for BelreniaDefaultTimerBottomSheetDialogFragment only. The casts inside onAttach
 * throw ClassCastException for any other subclass.
 */
public abstract class Hilt_BelreniaDefaultTimerBottomSheetDialogFragment extends BottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * Context wrapper bound to this fragment; created once and kept for the fragment's lifetime.
     */
    public ContextWrapper componentContext;
    public boolean contextFixDisabled;
    /**
     * Volatile so the lock-free read in generatedComponent sees a manager only after it is fully
     * constructed.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Never reset, so reattaching the same instance does not resolve the component again.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // If a wrapper already exists it must point at this activity; attaching to another
        // activity fails here with the given message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Set before resolving, so a second attach callback in the same attach skips the block.
        if (!this.injected) {
            this.injected = true;
            // Nothing to inject; the component is only resolved
            BelreniaDefaultTimerBottomSheetDialogFragment belreniaDefaultTimerBottomSheetDialogFragment = (BelreniaDefaultTimerBottomSheetDialogFragment) this;
            ((BelreniaDefaultTimerComponent) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Same guarded block as in onAttach(Activity), so resolution happens whichever overload
        // the framework runs first.
        if (!this.injected) {
            this.injected = true;
            // Nothing to inject; the component is only resolved
            BelreniaDefaultTimerBottomSheetDialogFragment belreniaDefaultTimerBottomSheetDialogFragment = (BelreniaDefaultTimerBottomSheetDialogFragment) this;
            ((BelreniaDefaultTimerComponent) generatedComponent()).getClass();
        }
    }

    @Override

    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context wrapping this fragment, so they can reach its component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override

    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // Second check under the lock: a thread that waited here finds the manager another
                // thread just built and reuses it.
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override

    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Falls back to the framework default for view models Hilt does not supply.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override

    public final Context getContext() {
        // Without a host context, hand out nothing unless the context fix is disabled
        if (super.getContext() == null && !this.contextFixDisabled) {
            return null;
        }
        // Reached when a host context exists or the fix is disabled; the wrapper is created here
        // if attach has not made it yet.
        ensureContextWrapper();
        return this.componentContext;
    }

    public final void ensureContextWrapper() {
        if (this.componentContext == null) {
            // Reads the host context through super to avoid re-entering the overridden getContext.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Fixed at the same moment as the wrapper, so it never changes afterwards.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
