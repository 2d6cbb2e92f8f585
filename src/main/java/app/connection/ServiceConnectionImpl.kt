/*
 * Routes bind and unbind callbacks by kind. Kinds 0 and 1 log and post a runnable to their
 * manager's handler. Kind 2 hands a music service to MainActivity. Every other kind, including the
 * 3 set by the billing constructor, stores a billing override service. target must have the type
 * its kind expects, or the cast throws on the first callback.
 */
package app.connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.SystemClock
import app.audio3.MusicBinder
import app.billing.BillingClientTesting
import app.coroutines.newJob
import app.logging.Log2
import app.servicebinding.ConnectedRunnable
import app.servicebinding2.BindingConnectedRunnable
import app.servicebinding2.BindingRunnable
import app.servicebinding2.BindingServiceManager
import com.google.android.gms.internal.play_billing.u_2
import com.project.rbxproject.MainActivity

class ServiceConnectionImpl(val kind: Int, val target: Any) : ServiceConnection {
    constructor(billing: BillingClientTesting) : this(3, billing)

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        when (kind) {
            0 -> {
                val connection = target as ServiceConnectionManager
                connection.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", name)
                val runnable = ConnectedRunnable(this, binder)
                // The binder is passed to ConnectedRunnable and handled when the manager's handler
                // runs it, not inside this callback.
                connection.handler().post(runnable)
            }
            1 -> {
                val connection = target as BindingServiceManager
                connection.logger.write("ServiceConnectionImpl.onServiceConnected(%s)", name)
                val runnable = BindingConnectedRunnable(this, binder)
                connection.handler().post(runnable)
            }
            2 -> {
                // A null binder, or one that is not a MusicBinder, makes this cast throw.
                val musicBinder = binder as MusicBinder
                val logger = Log2.logger
                SystemClock.elapsedRealtime()
                val musicService = musicBinder.service
                    ?: throw IllegalStateException("MusicService.LocalBinder used after onDestroy")
                System.identityHashCode(musicService)
                name.toString()
                logger.javaClass
                val activity = target as MainActivity
                activity.musicService = musicService
                activity.isServiceBound = true
                // Completing serviceJob releases whatever waits on it with this service.
                // Disconnect swaps in a new job, so the next connect completes a fresh one.
                activity.serviceJob.complete(musicService)
                musicService.uiHost = activity
            }
            else -> {
                u_2.g("BillingClientTesting", "Billing Override Service connected.")
                val billing = target as BillingClientTesting
                val value = com.google.android.gms.internal.play_billing.f_2.f
                val stub: com.google.android.gms.internal.play_billing.g_2? =
                if (binder == null) {
                null
                } else {
                // queryLocalInterface gives an object only when the binder lives in this process
                // and implements the descriptor. Otherwise the binder is wrapped with the same
                // descriptor.
                val iface: IInterface? = binder.queryLocalInterface(
                    "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService"
                )
                if (iface is com.google.android.gms.internal.play_billing.g_2) {
                iface
                } else {
                com.google.android.gms.internal.play_billing.e_2(
                        binder,
                        "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService",
                        3
                )
                }
                }
                billing.overrideService = stub
                // overrideState goes to 2 here and back to 0 on disconnect. A null binder still
                // sets 2, with a null overrideService.
                billing.overrideState = 2
                billing.recordEvent(26)
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        when (kind) {
            0 -> {
                val connection = target as ServiceConnectionManager
                connection.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", name)
                val runnable = AmbientSoundsAdapter(1, this)
                // Disconnect handling is likewise deferred to the manager's handler.
                connection.handler().post(runnable)
            }
            1 -> {
                val connection = target as BindingServiceManager
                connection.logger.write("ServiceConnectionImpl.onServiceDisconnected(%s)", name)
                val runnable = BindingRunnable(0, this)
                connection.handler().post(runnable)
            }
            2 -> {
                val logger = Log2.logger
                SystemClock.elapsedRealtime()
                name.toString()
                logger.javaClass
                val activity = target as MainActivity
                // uiHost is cleared before the reference is dropped, so the service stops pointing
                // at the activity.
                activity.musicService?.uiHost = null
                activity.musicService = null
                activity.isServiceBound = false
                activity.serviceJob.cancel(null)
                // A cancelled job cannot complete again, so a new one must exist before the next
                // onServiceConnected calls complete.
                activity.serviceJob = newJob()
            }
            else -> {
                u_2.h("BillingClientTesting", "Billing Override Service disconnected.")
                val billing = target as BillingClientTesting
                // Undoes what onServiceConnected set: no service and state 0.
                billing.overrideService = null
                billing.overrideState = 0
            }
        }
    }
}
