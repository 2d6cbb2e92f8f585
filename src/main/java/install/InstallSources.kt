package install

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

/** Which store installed the app and the digest of the certificate it is signed with. */
data class InstallSource(val installerPackage: String, val signingDigest: String)

object InstallSources {
    /** Empty strings stand for "not known". */
    fun read(context: Context): InstallSource {
        val pm = context.packageManager
        val installer = runCatching {
            if (Build.VERSION.SDK_INT >= 30) pm.getInstallSourceInfo(context.packageName).installingPackageName
            else @Suppress("DEPRECATION") pm.getInstallerPackageName(context.packageName)
        }.getOrNull().orEmpty()
        val digest = runCatching {
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val cert = info.signingInfo?.apkContentsSigners?.firstOrNull()?.toByteArray()
            cert?.let { bytes -> MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) } }
        }.getOrNull().orEmpty()
        return InstallSource(installer, digest)
    }

    /** Keeps the last read source in the app's preferences. */
    fun record(context: Context, source: InstallSource) {
        context.getSharedPreferences("install_source", Context.MODE_PRIVATE).edit()
            .putString("installer_package", source.installerPackage)
            .putString("signing_digest", source.signingDigest)
            .apply()
    }
}
