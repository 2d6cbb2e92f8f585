package com.project.rbxproject.ui.fragments;

import app.home.model.OnboardingPrefs;
import app.playback2.FragmentBase;
import app.premium.FragmentComponentImpl;
import app.ui.callbacks.WhatsNewFragmentComponent;

import injection.FragmentComponentManager;
import injection.FragmentContextWrapper;

import component.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import timestamp.ViewModelFactories;

/**
 * Base for WhatsNewFragment. Its only injected field is onboardingPrefs, set on the first attach.
 */
public abstract class Hilt_WhatsNewFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // Marks the superclass callback as handled. super.onAttach(activity) is not called.
        this.called = true;
        FragmentContextWrapper contextWrapper = this.contextWrapper;
        // Holds on the first attach or for the same activity. Reattaching to another activity
        // fails the check.
        f2_2.c(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        // Must precede ensureContextWrapper, which wraps super.getContext().
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a FragmentContextWrapper bound to this fragment rather than the plain
        // host context.
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The volatile field makes the first, unlocked read valid.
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
    public final g0_2 getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentWrappedDefaultViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Created once. contextCheckedFlag comes from the same base context at that moment.
            this.contextWrapper = new FragmentContextWrapper(super.getContext(), this);
            this.contextCheckedFlag = J1.n(super.getContext());
        }
    }

    public final void injectFragment() {
        // Both onAttach overloads pass through here, so onboardingPrefs is set once.
        if (this.injected) {
            return;
        }
        this.injected = true;
        // The casts throw unless the component is a FragmentComponentImpl and this is a
        // WhatsNewFragment.
        WhatsNewFragmentComponent component = (WhatsNewFragmentComponent) generatedComponent();
        ((WhatsNewFragment) this).onboardingPrefs = (OnboardingPrefs) ((FragmentComponentImpl) component).daoProvider.onboardingPrefsProvider.get();
    }

    @Override
    public final Context getContext() {
        // A true flag means the wrapper already exists. Null is returned only while there is no
        // base context and the flag is false.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
