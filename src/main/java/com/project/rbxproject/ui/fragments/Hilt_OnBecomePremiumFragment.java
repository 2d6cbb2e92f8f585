package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.OnBecomePremiumFragmentComponent;

import di.FragmentContextWrapper;

import di.FragmentComponentManager;

import components.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import app.playback2.FragmentBase;

import app.analytics.ReviewPromptManager;

import app.premium.FragmentComponentImpl;
import app.premium.DaoProvider;

import timestamp.ViewModelFactories;

/**
 * Base for OnBecomePremiumFragment. Its only injected field is reviewPromptManager.
 */
public abstract class Hilt_OnBecomePremiumFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper componentContext;
    /**
     * Volatile so the unlocked read in generatedComponent sees a complete manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    public boolean isInjectedContext;

    public Hilt_OnBecomePremiumFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // This is the only assignment of the manager. The enclosing second check stops two
                // threads from each creating one.
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initializeContextWrapper() {
        // Only the first call builds the wrapper; later base-context changes are not picked up.
        if (this.componentContext == null) {
            this.componentContext = new FragmentContextWrapper(super.getContext(), this);
            this.isInjectedContext = J1.n(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // Marks the super call as made; super.onAttach(Activity) is never called.
        this.calledSuper = true;
        FragmentContextWrapper fragmentContextWrapper = this.componentContext;
        // A repeat attach must be to the same activity the wrapper already unwraps to.
        f2_2.c(fragmentContextWrapper == null || FragmentComponentManager.unwrap(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        injectIfNeeded();
    }

    public final void injectIfNeeded() {
        if (!this.injected) {
            // Set before the lookup, so if it throws, the field stays unassigned and no later
            // attach retries.
            this.injected = true;
            OnBecomePremiumFragmentComponent onBecomePremiumFragmentComponent = (OnBecomePremiumFragmentComponent) generatedComponent();
            OnBecomePremiumFragment onBecomePremiumFragment = (OnBecomePremiumFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) onBecomePremiumFragmentComponent).daoProvider;
            onBecomePremiumFragment.reviewPromptManager = (ReviewPromptManager)daoProvider.reviewPromptManagerProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // A fresh wrapper per call around the cloned inflater; componentContext is untouched.
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() { return ViewModelFactories.withDelegate(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
