/*
 * Hooks the renew-subscription bottom sheet into Hilt: on attach it wraps the host context, builds
 * the fragment's component on demand and fills an analytics tracker, a paywallRouter and
 * upgradeCopyEntryTerms on the subclass. Both onAttach overloads call ensureContextWrapper and
 * then injectFragment, and the guards inside keep each step to one run. getContext and
 * onGetLayoutInflater provide the wrapped context, and view models come from a Hilt-wrapped
 * factory. The component manager is created lazily under a lock and reused.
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

import app.sheets.RenewYourSubscriptionComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.analytics.AnalyticsTracker;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * injectFragment casts this to RenewYourSubscriptionBottomSheetDialogFragment, so any other
 * subclass fails with ClassCastException on attach.
 */
public abstract class Hilt_RenewYourSubscriptionBottomSheetDialogFragment extends BottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * Wrapper tying the host context to this fragment; assigned once and never cleared.
     */
    public ContextWrapper componentContext;
    public boolean contextFixDisabled;
    /**
     * Volatile so a manager seen without the lock is already fully constructed.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Set on first injection and kept, so reattaching does not re-read the providers.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // With a wrapper already stored, the new activity must be the one it resolves to,
        // otherwise the state check throws.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // After ensureContextWrapper, so the component is built with the wrapper ready.
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Repeats the Activity overload's steps; when both run, the second finds nothing left to
        // do.
        injectFragment();
    }

    @Override

    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views see a context bound to this fragment and resolve its component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override

    public final Object generatedComponent() {
        // Double-checked: locks only while the manager is missing and creates at most one.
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
        // Default factory stays in play for view models outside Hilt.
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
            // Raw host context through super, avoiding re-entry via the overridden getContext.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Recorded once, together with the wrapper.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            RenewYourSubscriptionBottomSheetDialogFragment renewYourSubscriptionBottomSheetDialogFragment = (RenewYourSubscriptionBottomSheetDialogFragment) this;
            // The implementation cast gives access to daoProvider and the component's own
            // provider.
            FragmentComponentImpl fragmentComponentImpl = (FragmentComponentImpl) ((RenewYourSubscriptionComponent) generatedComponent());
            DaoProvider daoProvider = fragmentComponentImpl.daoProvider;
            renewYourSubscriptionBottomSheetDialogFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            // paywallRouter gets the object from subscriptionRepositoryProvider, cast to
            // SubscriptionRepository2.
            renewYourSubscriptionBottomSheetDialogFragment.paywallRouter = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
            // Comes from the fragment component's own provider, not daoProvider, and needs no
            // cast.
            renewYourSubscriptionBottomSheetDialogFragment.upgradeCopyEntryTerms = fragmentComponentImpl.upgradeCopyEntryTermsProvider.get();
        }
    }
}
