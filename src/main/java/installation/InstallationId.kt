/*
 * Holds an installation id and an auth token; toString prints both under a FirebaseInstallationId
 * label.
 */
package installation

data class InstallationId(
    val fid: String?,
    val authToken: String?,
) {
    override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
