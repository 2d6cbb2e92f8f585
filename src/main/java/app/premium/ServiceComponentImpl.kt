package app.premium

import android.app.Service
import app.audio3.MusicService_GeneratedInjector
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.internal.GeneratedComponent

/** The component of one service instance; the service base reads its providers from [daoProvider]. */
class ServiceComponentImpl(
    @JvmField val daoProvider: DaoProvider,
    @JvmField val service: Service,
) : ServiceComponent,
    GeneratedComponent,
    MusicService_GeneratedInjector
