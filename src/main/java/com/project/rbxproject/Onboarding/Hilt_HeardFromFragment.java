package com.project.rbxproject.Onboarding;

import T7.f_2;
import T7.j;

import V7.b_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import onboarding2.HeardFromComponent;

import app.home.model.OnboardingPrefs;

import app.playback2.A_2;

import app.analytics.AnalyticsTracker;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

/**
 * Base for HeardFromFragment. It keeps one wrapper and one component manager, and injects
 * analyticsTracker and onboardingPrefs at most once.
 */
public abstract class Hilt_HeardFromFragment extends A_2 implements b_2 {

    public j contextWrapper;
    public boolean hasBaseContext;

    public volatile f_2 componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    @Override
    public final void H(Activity activity) {
        a0 = true;
        j context = this.contextWrapper;
        boolean sameActivity = true;
        // Identity comparison. A first attach, with contextWrapper still null, always passes true
        // to the check.
        if (context != null && f_2.c(context) != activity) {
            sameActivity = false;
        }
        f2_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void I(Context context) {
        super.I(context);
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater Q(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.Q(savedInstanceState);
        return onGetLayoutInflater.cloneInContext(new j(onGetLayoutInflater, this));
    }

    @Override
    public final Object b() {
        // Double-checked locking over a volatile field allows at most one manager per instance,
        // visible to threads that skip the lock.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new f_2(this);
                }
            }
        }
        return this.componentManager.b();
    }

    @Override
    public final g0_2 e() {
        return a5.b_2.Y(this, super.e());
    }

    @Override
    public final Context t() {
        if (super.t() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            this.contextWrapper = new j(super.t(), this);

            // Evaluated only once, together with the wrapper, and never refreshed afterwards.
            this.hasBaseContext = J1.n(super.t());
        }
    }

    public final void injectFragment() {
        // Raised before any get(), so a throw partway leaves the rest unassigned and is not
        // retried.
        if (!this.injected) {
            this.injected = true;
            HeardFromComponent component = (HeardFromComponent) this.b();
            // Casting fails unless this is a HeardFromFragment and b() yields a
            // FragmentComponentImpl.
            HeardFromFragment fragment = (HeardFromFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            fragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.onboardingPrefs = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
        }
    }
}
