package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.SoundSelectionListener;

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

import timestamp.ViewModelFactories;

/**
 * Base for IsochronicTonesGuideFragment. Attach still creates the component and the context
 * wrapper.
 */
public abstract class Hilt_IsochronicTonesGuideFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper componentContext;
    /**
     * Volatile pairs with the lock below for double-checked creation. Without it, a reader could
     * see a partly built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    public boolean isInjectedContext;

    public Hilt_IsochronicTonesGuideFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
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
            this.componentContext = new FragmentContextWrapper(super.getContext(), this);
            // Read once from the base context when the wrapper is made. It later decides whether
            // getContext may return the wrapper when there is no base context.
            this.isInjectedContext = J1.n(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // Stands in for calling super.onAttach(Activity), which this override never does.
        this.calledSuper = true;
        FragmentContextWrapper fragmentContextWrapper = this.componentContext;
        f2_2.c(fragmentContextWrapper == null || FragmentComponentManager.unwrap(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        if (!this.injected) {
            // The flag flips before generatedComponent runs, so if that call or the cast fails,
            // the block is skipped on later attaches.
            this.injected = true;
            // Nothing is injected here; the casts only check the component and fragment types.
            SoundSelectionListener soundSelectionListener = (SoundSelectionListener) generatedComponent();
            IsochronicTonesGuideFragment isochronicTonesGuideFragment = (IsochronicTonesGuideFragment) this;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected here; the casts only check the component and fragment types.
            SoundSelectionListener soundSelectionListener = (SoundSelectionListener) generatedComponent();
            IsochronicTonesGuideFragment isochronicTonesGuideFragment = (IsochronicTonesGuideFragment) this;
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Uses a fresh wrapper instead of componentContext, so the clone wraps the inflater it
        // came from.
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
