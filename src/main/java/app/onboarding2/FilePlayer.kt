package app.onboarding2

import android.content.Context
import android.net.Uri
import android.os.Looper
import app.nordeza.ui.ReceiverFunction
import app.home.model.NamedLayerSpec

class FilePlayer(
    context: Context,
    val layer: NamedLayerSpec,
    resourceId: Int,
    onError: ReceiverFunction,
    onErrorDuringRelease: ReceiverFunction
) : OnboardingStep {

    var released = false
    val player: G0.E_2

    init {
        val factory = R2.o_2(context, 1)
        factory.e = true
        val builder = G0.m_2(context, factory)
        val mainLooper = Looper.getMainLooper()
        // the builder may only be configured and built once
        b4.b_2.w(!builder.v)
        builder.g = mainLooper
        b4.b_2.w(!builder.v)
        // Setting v after the last write makes any further configuration fail the w checks.
        builder.v = true
        player = G0.E_2(builder)

        player.Y(z0.d_2(2))
        player.Z()
        // Starts at volume 0, so nothing is heard until setProgress.
        player.b0(0f)

        player.G.a(object : z0.I_2 {
            override fun k(error: z0.F_2) {
                // Once released is set, errors go to onErrorDuringRelease instead of onError; the
                // flag is never cleared.
                if (released) {
                    onErrorDuringRelease.invoke(error)
                    return
                }
                onError.invoke(error)
            }
        })

        val uri = Uri.Builder()
            .scheme("android.resource")
            .authority(context.packageName)
            .path(resourceId.toString())
            .build()
        player.y(z0.x_2.a(uri))
        player.V()
    }

    override fun start() {
        released = true
        player.h0()
        player.c0(null)
        player.W()
    }

    override fun stop() {
        player.h0()
        player.e0(1, false)
    }

    override fun setProgress(progress: Float) {
        val volume = layer.volume.coerceIn(0.0f, 1.0f) * progress.coerceIn(0.0f, 1.0f)
        player.b0(volume)
    }

    override fun isComplete(): Boolean {
        return player.O()
    }

    override fun reset() {
        player.h0()
        // Same calls as stop except the second argument of e0 is true.
        player.e0(1, true)
    }

    override fun getDescription(): String {
        return "file ${layer.name} at volume ${layer.volume}"
    }
}
