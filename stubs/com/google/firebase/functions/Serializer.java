// Stand-in for Firebase Functions' Serializer (Firebase is not served on Maven Central): the
// functions client holds one; the stand-in calls run locally and encode nothing.
package com.google.firebase.functions;

public class Serializer {
    public Serializer() {
    }
}
