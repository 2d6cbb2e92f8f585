/*
 * Gives a fragment a Hilt component and injects a review prompt manager into it on first attach,
 * read from the component's daoProvider. Both onAttach overloads set up a single context wrapper
 * over the host context and then call injectIfNeeded, which runs once per instance. The lazily
 * built component also stands behind the wrapped layout inflater, getContext and Hilt's ViewModel
 * factory.
 */
package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.OnBecomePremiumFragmentComponent;

import android.content.ContextWrapper;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import androidx.fragment.app.Fragment;

import app.analytics.ReviewPromptManager;

import app.premium.FragmentComponentImpl;
import app.premium.DaoProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_OnBecomePremiumFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Created on first attach and kept; getContext returns it and the activity check in onAttach
     * reads it.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    /**
     * Taken once from FragmentGetContextFix; when true, getContext returns the wrapper even with
     * no base context.
     */
    public boolean isInjectedContext;

    public Hilt_OnBecomePremiumFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on componentManagerLock: one manager per fragment even if two
        // threads ask at once.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initializeContextWrapper() {
        if (this.componentContext == null) {
            // First call only; later attaches keep this wrapper, so it stays tied to the first
            // host activity.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // A first attach passes because no wrapper exists; reattaching the same instance to
        // another activity throws IllegalStateException.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final void onAttach(Context context) {
        // The base onAttach may itself call onAttach(Activity); the null check on the wrapper and
        // the injected flag keep the work from running twice.
        super.onAttach(context);
        initializeContextWrapper();
        injectIfNeeded();
    }

    public final void injectIfNeeded() {
        if (!this.injected) {
            // Set before the lookup, so the injection happens once even when both overloads fire.
            this.injected = true;
            OnBecomePremiumFragmentComponent onBecomePremiumFragmentComponent = (OnBecomePremiumFragmentComponent) generatedComponent();
            OnBecomePremiumFragment onBecomePremiumFragment = (OnBecomePremiumFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) onBecomePremiumFragmentComponent).daoProvider;
            // Requires the component to be FragmentComponentImpl; the field is set inside
            // onAttach, before onCreate.
            onBecomePremiumFragment.reviewPromptManager = (ReviewPromptManager)daoProvider.reviewPromptManagerProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater with a wrapper for this fragment so inflated views can reach its
        // component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // Returns null for an unattached fragment unless isInjectedContext is true, in which case
        // the wrapper kept from attach comes back.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
