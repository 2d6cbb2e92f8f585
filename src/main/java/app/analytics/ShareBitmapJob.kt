/*
 * Shares a bitmap through the system chooser. The bitmap is saved on the IO dispatcher, then
 * recycled. If the fragment is still attached, the file goes out through a FileProvider URI with
 * ACTION_SEND, and the chosen target is reported to ShareDestinationReceiver.
 */
package app.analytics

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment as Session
import com.project.rbxproject.R
import com.project.rbxproject.helper.ShareDestinationReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShareBitmapJob(
    private val bitmap: Bitmap,

    private val session: Session,
    private val context: Context?,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val file = withContext(Dispatchers.IO, SaveBitmapToCacheFile(context, bitmap))
        // The bitmap is recycled whether or not the save worked, so it cannot be drawn again after
        // this.
        bitmap.recycle()

        if (file == null || !session.isAdded) return

        val hostContext = session.context ?: return
        val authority = "com.project.rbxproject.fileProvider"
        val uri = FileProvider.getUriForFile(hostContext, authority, file)

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, hostContext.contentResolver.getType(uri))
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        val receiverIntent = Intent(hostContext.applicationContext, ShareDestinationReceiver::class.java)
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                // From Android 12 a PendingIntent must declare its mutability. It is made mutable
                // so the chooser can fill in the picked component.
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT

        val pendingIntent = PendingIntent.getBroadcast(
            hostContext.applicationContext,
            7821,
            receiverIntent,
            flag,
        )
        val chooser = Intent.createChooser(
            shareIntent,
            hostContext.getString(R.string.share_via),
            pendingIntent.intentSender,
        )

        // This is checked again because the fragment may have detached while the intents were
        // built.
        if (session.isAdded) {
            session.startActivity(chooser)
        }
    }
}
