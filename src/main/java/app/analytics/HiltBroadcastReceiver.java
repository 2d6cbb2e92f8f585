/*
 * Injects an analytics tracker into the receiver the first time onReceive runs, using a volatile
 * flag with double-checked locking so that it happens once. The application's generated Hilt
 * component supplies the tracker provider.
 */
package app.analytics;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.Contexts;

import com.project.rbxproject.helper.ShareDestinationReceiver;

import dagger.hilt.internal.GeneratedComponentManager;

import app.premium.DaoProvider;

public abstract class HiltBroadcastReceiver extends BroadcastReceiver {
    /**
     * Volatile, so a thread that reads true also sees the tracker that was written before the flag
     * was set.
     */
    public volatile boolean injected = false;
    public final Object lock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.injected) {
            return;
        }
        synchronized (this.lock) {
            // Checked again under the lock because two first broadcasts may both pass the outer
            // check.
            if (!this.injected) {
                Application application = Contexts.getApplication(context.getApplicationContext());
                Object obj = application;
                boolean z = application instanceof GeneratedComponentManager;
                Class<?> cls = obj.getClass();
                if (!z) {
                    throw new IllegalArgumentException("Hilt BroadcastReceiver must be attached to an @HiltAndroidApp Application. Found: " + cls);
                }
                // The component must be a DaoProvider, and this receiver must be a
                // ShareDestinationReceiver, or the casts throw.
                HiltBroadcastReceiverEntryPoint entryPoint = (HiltBroadcastReceiverEntryPoint) ((GeneratedComponentManager) application).generatedComponent();
                ((ShareDestinationReceiver) this).analyticsTracker = (AnalyticsTracker) ((DaoProvider) entryPoint).analyticsTrackerProvider.get();
                // Set only after the assignment succeeds, so a throwing cast or provider leaves it
                // false and a later call tries again.
                this.injected = true;
            }
        }
    }
}
