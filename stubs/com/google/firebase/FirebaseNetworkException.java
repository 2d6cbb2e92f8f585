// Stand-in for Firebase's FirebaseNetworkException (Firebase is not served on Maven Central).
package com.google.firebase;

public class FirebaseNetworkException extends FirebaseException {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
