/*
 * Holds an app's id, signing digest and install source; toString labels the object as Info.
 */
package app.core

data class AppInstallInfo(
    val applicationId: String,
    val signingDigest: String,
    val installSource: String,
) {
    override fun toString(): String =
        "Info(applicationId=$applicationId, signingDigest=$signingDigest, installSource=$installSource)"
}
