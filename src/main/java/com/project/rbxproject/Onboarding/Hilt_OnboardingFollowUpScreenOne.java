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

import onboarding2.OnboardingFollowUpComponent;

import app.playback2.A_2;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

/**
 * Base for OnboardingFollowUpScreenOne. It keeps one context wrapper and one component manager,
 * and injects analyticsTracker a single time.
 */
public abstract class Hilt_OnboardingFollowUpScreenOne extends A_2 implements b_2 {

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
        // Identity, not equality: a wrapper made earlier must map through f_2.c to this very
        // activity. With no wrapper, the check gets true.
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
        if (this.componentManager == null) {
            // The locked recheck prevents two managers when threads race, and volatile lets the
            // fast path read a completed one.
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
        // No wrapper is made, and null is returned, only while super.t() is null and
        // hasBaseContext is false.
        if (super.t() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            this.contextWrapper = new j(super.t(), this);

            this.hasBaseContext = J1.n(super.t());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            // Flag first: a throwing get() leaves analyticsTracker unassigned and is not retried.
            this.injected = true;
            OnboardingFollowUpComponent component = (OnboardingFollowUpComponent) this.b();
            ((OnboardingFollowUpScreenOne) this).analyticsTracker =
                    (AnalyticsTracker) ((FragmentComponentImpl) component).daoProvider.analyticsTrackerProvider.get();
        }
    }
}
