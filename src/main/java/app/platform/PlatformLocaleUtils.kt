package app.platform

import android.app.LocaleManager
import android.content.Context
import android.os.LocaleList
import androidx.annotation.RequiresApi

/** The per-app languages the platform keeps (API 33 and up), written from its caller. */
object PlatformLocaleUtils {
    @JvmStatic
    @RequiresApi(33)
    fun getApplicationLocales(context: Context): LocaleList =
        context.getSystemService(LocaleManager::class.java)!!.applicationLocales
}
