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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.consent.AdTrackingController;
import app.consent.AppsFlyerResultTracker;

import app.analytics.AnalyticsTracker;

import onboarding2.AdConsentComponent;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

/**
 * Base for AdConsentFragment. Each instance keeps one context wrapper and one component manager.
 * Three fields are filled from providers once, on the first of H or I.
 */
public abstract class Hilt_AdConsentFragment extends BottomSheetDialogFragment implements b_2 {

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
        // Identity check: this is false only when a wrapper already exists and f_2.c of it is a
        // different object than activity. A first attach always passes true.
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
            // Double-checked locking: the volatile read outside the lock sees a complete manager,
            // and the lock keeps racing threads to one instance.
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

            this.hasBaseContext = J1.n(super.t());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            // Set before any provider call, so a throwing get() leaves later fields unset and is
            // never retried.
            this.injected = true;
            AdConsentComponent component = (AdConsentComponent) this.b();
            AdConsentFragment fragment = (AdConsentFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            fragment.adTrackingController = (AdTrackingController) daoProvider.adTrackingControllerProvider.get();
            fragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.appsFlyerResultTracker = (AppsFlyerResultTracker) daoProvider.appsFlyerResultTrackerProvider.get();
        }
    }
}
