/*
 * Injects a bottom-sheet dialog through Hilt: on attach it wraps the host context, builds the
 * fragment's component on first request and fills the subclass's analytics tracker and
 * subscription repository fields. Both onAttach overloads run the same two steps, wrapper then
 * injection, and the null check and injected flag make repeats harmless. getContext and
 * onGetLayoutInflater return the wrapped context, and view models come from a Hilt-wrapped
 * factory. One lock guards creation of the component manager, which all later calls share.
 */
package com.project.rbxproject.BottomSheetDialogFragments;

import app.repository.SubscriptionRepository;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.sheets.BelreniaSoundComponent;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import app.analytics.AnalyticsTracker;

import app.repository.SubscriptionRepository2;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base class for BelreniaSoundBottomSheetDialogFragment only. injectFragment casts this to that
 * subclass, and the cast fails for any other type.
 */
public abstract class Hilt_BelreniaSoundBottomSheetDialogFragment extends BottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * Fragment-bound wrapper over the host context, built on first need and kept thereafter.
     */
    public ContextWrapper componentContext;
    public boolean contextFixDisabled;
    /**
     * Volatile so a thread that skips the lock in generatedComponent still sees a fully
     * initialised manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Guards injectFragment; once true, later attaches keep the already injected objects.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // On a repeat attach the stored wrapper must resolve to the same activity, or the state
        // check throws with the given message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Ordered after ensureContextWrapper so the component is built with the fragment's wrapper
        // already in place.
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Same sequence as the Activity overload; when both run during one attach, the second does
        // no work.
        injectFragment();
    }

    @Override

    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with a fragment-bound wrapper lets views inflated for this sheet resolve this
        // fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override

    public final Object generatedComponent() {
        // Double-checked creation: the lock is taken only while no manager exists, and the inner
        // check keeps it to a single instance.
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
        // Wraps the default factory so Hilt view models are created through the component and
        // others through the default.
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
            // The raw context comes from super.getContext because this class's getContext calls
            // into this method.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Captured together with the wrapper and not updated later.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            BelreniaSoundBottomSheetDialogFragment belreniaSoundBottomSheetDialogFragment = (BelreniaSoundBottomSheetDialogFragment) this;
            // The component is reached through its interface and cast to the implementation that
            // exposes daoProvider.
            FragmentComponentImpl fragmentComponentImpl = (FragmentComponentImpl) ((BelreniaSoundComponent) generatedComponent());
            DaoProvider daoProvider = fragmentComponentImpl.daoProvider;
            // Each provider is read once per instance; the order of the two assignments has no
            // dependency between them.
            belreniaSoundBottomSheetDialogFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            belreniaSoundBottomSheetDialogFragment.subscriptionRepository = (SubscriptionRepository) daoProvider.subscriptionRepositoryProvider.get();
        }
    }
}
