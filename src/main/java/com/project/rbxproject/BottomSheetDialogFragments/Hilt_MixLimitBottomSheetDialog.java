/*
 * Connects a mix-limit bottom sheet to Hilt: on attach it wraps the host context, builds the
 * fragment's component on first use and fills an analytics tracker, a paywallRouter and
 * upgradeCopyEntryTerms on the subclass. Both onAttach overloads call ensureContextWrapper and
 * then injectFragment, and their guards make repeats within one attach harmless. getContext and
 * onGetLayoutInflater return the wrapped context, and view models go through a Hilt-wrapped
 * factory. Creation of the component manager is locked and happens once.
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

import app.sheets.MixLimitComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.analytics.AnalyticsTracker;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * injectFragment casts this to MixLimitBottomSheetDialog, so only that subclass attaches without a
 * ClassCastException.
 */
public abstract class Hilt_MixLimitBottomSheetDialog extends BottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * Host context wrapped for this fragment, built once and kept.
     */
    public ContextWrapper componentContext;
    public boolean contextFixDisabled;
    /**
     * Volatile so threads that read it without the lock see a fully constructed manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * After the first injection stays true, so the three fields are not refreshed on reattach.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // An existing wrapper must resolve to this same activity; otherwise the state check throws
        // with the given message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Must follow ensureContextWrapper, because the component is built from this fragment.
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Same two steps as the Activity overload, so whichever overload runs first does the work.
        injectFragment();
    }

    @Override

    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context bound to this fragment and can reach its component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override

    public final Object generatedComponent() {
        // Double check: no lock once the manager exists, and at most one manager when callers
        // race.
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
        // Wraps the default factory, which still creates view models Hilt does not provide.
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
            // Raw context via super, since the overridden getContext calls this method.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Assigned only alongside the wrapper; stays false until then.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            MixLimitBottomSheetDialog mixLimitBottomSheetDialog = (MixLimitBottomSheetDialog) this;
            // Cast to the implementation so both its own providers and daoProvider are reachable.
            FragmentComponentImpl fragmentComponentImpl = (FragmentComponentImpl) ((MixLimitComponent) generatedComponent());
            DaoProvider daoProvider = fragmentComponentImpl.daoProvider;
            mixLimitBottomSheetDialog.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            // paywallRouter receives the object from subscriptionRepositoryProvider, cast to
            // SubscriptionRepository2.
            mixLimitBottomSheetDialog.paywallRouter = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
            // Unlike the other fields, this comes from a provider on the fragment component itself
            // rather than daoProvider, and needs no cast.
            mixLimitBottomSheetDialog.upgradeCopyEntryTerms = fragmentComponentImpl.upgradeCopyEntryTermsProvider.get();
        }
    }
}
