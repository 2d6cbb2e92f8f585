// Stand-in for Firebase App Check (not served on Maven Central): remembers the installed provider
// factory; no attestation takes place here.
package com.google.firebase.appcheck;

public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();
    private volatile Object providerFactory;

    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    public void installAppCheckProviderFactory(Object factory) {
        providerFactory = factory;
    }
}
