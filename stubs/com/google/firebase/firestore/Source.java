// Stand-in for Firestore's Source (Firebase is not served on Maven Central).
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
