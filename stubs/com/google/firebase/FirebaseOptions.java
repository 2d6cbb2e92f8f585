// Stand-in for Firebase's FirebaseOptions (Firebase is not served on Maven Central): the one
// option the app's code reads, the project id of the local stand-in project.
package com.google.firebase;

public final class FirebaseOptions {
    private final String projectId;

    public FirebaseOptions(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
