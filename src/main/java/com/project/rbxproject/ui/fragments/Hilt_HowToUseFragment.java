package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.PlaybackCallback;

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
 * Base for HowToUseFragment. It creates its component on demand, wraps its context, and runs the
 * attach step once.
 */
public abstract class Hilt_HowToUseFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper componentContext;
    /**
     * Volatile so the unlocked check in generatedComponent sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean injected;
    public boolean isInjectedContext;

    public Hilt_HowToUseFragment() {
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
        // Built once. Later calls keep the first wrapper and the first isInjectedContext.
        if (this.componentContext == null) {
            this.componentContext = new FragmentContextWrapper(
                    super.getContext(),
                    this);
            this.isInjectedContext =
                    J1.n(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // Marks the super call as made without invoking super.onAttach(Activity).
        this.calledSuper = true;
        FragmentContextWrapper fragmentContextWrapper = this.componentContext;
        // True before the first wrapper exists, or when the wrapper still unwraps to this
        // activity. A different activity makes it false.
        f2_2.c(fragmentContextWrapper == null || FragmentComponentManager.unwrap(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        if (!this.injected) {
            // Set first, so a failing cast is not retried on a later attach.
            this.injected = true;
            // Nothing is injected here; the casts only check the component and fragment types.
            PlaybackCallback playbackCallback = (PlaybackCallback) generatedComponent();
            HowToUseFragment howToUseFragment = (HowToUseFragment) this;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected here; the casts only check the component and fragment types.
            PlaybackCallback playbackCallback = (PlaybackCallback) generatedComponent();
            HowToUseFragment howToUseFragment = (HowToUseFragment) this;
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() { return ViewModelFactories.withDelegate(this, super.getDefaultViewModelProviderFactory()); }

    @Override
    public final Context getContext() {
        // isInjectedContext is false until a wrapper is built, so a null base context before that
        // yields null.
        if (super.getContext() == null && !this.isInjectedContext) {
            return null;
        }
        initializeContextWrapper();
        return this.componentContext;
    }
}
