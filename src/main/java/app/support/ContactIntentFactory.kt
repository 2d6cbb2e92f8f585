package app.support

import android.content.Intent
import android.net.Uri

// Written from its caller (SwitchCallback kind 13, the settings contact-us row): a mail intent on a support
// message, built the way SettingsFragment.sendEmail builds one.
object ContactIntentFactory {
    fun create(subject: String, body: String?): Intent =
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
}
