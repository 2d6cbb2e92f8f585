package com.project.rbxproject.premium;

import android.app.Application;
import dagger.hilt.internal.GeneratedComponentManager;
import di.ApplicationComponentHolder;

/**
 * Generated-style base of {@link MyApplication}: owns the application's component holder and
 * injects the application's fields in onCreate, before the subclass body runs.
 */
public abstract class Hilt_MyApplication extends Application implements GeneratedComponentManager<Object> {
    private final ApplicationComponentHolder componentHolder = new ApplicationComponentHolder(this);

    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentHolder.generatedComponent();
    }

    protected void hiltInternalInject() {
        if (!injected) {
            injected = true;
            componentHolder.inject((MyApplication) this);
        }
    }

    @Override
    public void onCreate() {
        hiltInternalInject();
        super.onCreate();
    }
}
