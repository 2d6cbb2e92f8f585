// Stand-in for Firebase Functions' HttpsCallableResult (Firebase is not served on Maven Central).
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
