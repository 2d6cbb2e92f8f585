package app.support

import android.content.Context
import app.core.SupportAppInfo
import datastore.DataStoreFiles

/** The support e-mail of the settings screen's "Report a problem" (CallbackDispatcher's settings result). */
object SupportHelper {
    @JvmStatic
    fun collectAppInfo(context: Context): SupportAppInfo = DataStoreFiles.getAppInfo(context)

    /** The subject line, then the app info rows when the user chose to attach them. */
    @JvmStatic
    fun buildBody(subject: String, appInfo: SupportAppInfo?): String {
        if (appInfo == null) return "$subject\n\n"
        val rows = listOf(appInfo.appVersion, appInfo.device, appInfo.screenType)
        return "$subject\n\n\n${appInfo.header}\n" + rows.joinToString("\n") { "${it.label}: ${it.value}" }
    }
}
